/*
 * Replaces only the store path, in the constructor, so it is in place before the inherited
 * onCreate builds both addresses from it.
 */
package top.ralretix.tests_free;

/**
 * Opens the developer page in the store, as Goto_English_Tests does, and closes.
 */
public class Goto_English_Tenses_Table extends Goto_English_Tests {

    public Goto_English_Tenses_Table() {
        storePath = "dev?id=YOUR_DEVELOPER_ID";
    }
}

// Stand-in for an ads SDK item type (shrunk name d2.j_2) whose list ItemHolder keeps.
package d2;

public class j_2 {
}

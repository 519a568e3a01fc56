/*
 * Holds one name and group, fixed when built and reachable only through create(); the registry
 * collects these, and the summary test expects create("c", "z") to be described as c/z.
 */
package app.components;

// One name/group pair that a component contributes to the container's set of entries
public final class ComponentEntry {

    private final String name;
    private final String group;

    private ComponentEntry(String name, String group) {
        this.name = name;
        this.group = group;
    }

    public static ComponentEntry create(String name, String group) {
        return new ComponentEntry(name, group);
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }
}

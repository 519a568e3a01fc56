/*
 * Turns registered entries into one line of text: describe declares the Describable with a
 * dependency on the ComponentEntry set, the container hands that set through ComponentFactory to
 * the constructor, and getDescription adds whatever the EntryRegistry holds at call time.
 */
package app.components;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

// Describes the registered entries as space-separated "name/group" pairs
public class ComponentSummary implements Describable {

    private final String summary;
    private final EntryRegistry registry;

    ComponentSummary(Set<ComponentEntry> componentEntries, EntryRegistry registry) {
        // Container entries are formatted once here; the registry is kept and read again on every
        // getDescription call.
        this.summary = formatEntries(componentEntries);
        this.registry = registry;
    }

    // The component that provides the Describable from the container.
    public static Component<Describable> describe() {
        return Component.builder(Describable.class) // Provided as the Describable interface
                .add(Dependency.setOf(ComponentEntry.class)) // Dependency on a set of the entry instances
                .factory(ComponentFactory.getInstance()) // Factory for objects
                .build();
    }

    /**
     * Writes each entry as name/group, separated by single spaces with none after the last, in the
     * set's iteration order: a/x and b/y give "a/x b/y"; an empty set gives "".
     */
    private static String formatEntries(Set<ComponentEntry> components) {
        StringBuilder builder = new StringBuilder();
        Iterator<ComponentEntry> componentIterator = components.iterator();
        while (componentIterator.hasNext()) {
            ComponentEntry component = componentIterator.next();
            builder.append(component.getName());
            builder.append('/');
            builder.append(component.getGroup());

            if (componentIterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    @Override
    public String getDescription() {

        // With an empty registry the stored text is returned alone, with no extra space.
        if (registry.getEntries().isEmpty()) {
            return summary;
        } else {
            return summary + " " + formatEntries(registry.getEntries());
        }
    }
}

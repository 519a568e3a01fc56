/*
 * Eagerly created singleton around one insertion-ordered set, with no add or clear methods of its
 * own. Callers change the returned set directly, so every holder of it sees later additions and
 * the test's clearing.
 */
package app.components;

import java.util.LinkedHashSet;
import java.util.Set;

// Process-wide entries registered outside the container; ComponentSummary reads them on each call
public final class EntryRegistry {

    private static final EntryRegistry instance = new EntryRegistry();

    private final Set<ComponentEntry> entries = new LinkedHashSet<>();

    private EntryRegistry() {
    }

    public static EntryRegistry getInstance() {
        return instance;
    }

    // The registry's own set, in the order entries were added
    public Set<ComponentEntry> getEntries() {
        return entries;
    }
}

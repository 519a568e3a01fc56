/*
 * Tests build a Firebase ComponentRuntime with a synchronous executor, add components made by
 * ComponentDescriptorFactory plus the summary component, and fetch the Describable the summary
 * provides. Each test then adds to the process-wide EntryRegistry between calls, which shows that
 * the description is recomputed on every call. The @After hook clears the registry so its entries
 * cannot leak into the next test.
 */
package app.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.After;
import org.junit.Test;

/** The components library as the component container loads it, the way README's example does. */
public class ComponentSummaryTest {

    /** Loads the entries and the summary into a container and asks it for the Describable. */
    private static Describable describe(Component<?>... entries) {
        // Runnable::run executes any work the runtime schedules directly on the calling thread, so
        // build() returns with everything done.
        ComponentRuntime.Builder container = ComponentRuntime.builder(Runnable::run);
        for (Component<?> entry : entries) {
            container.addComponent(entry);
        }
        return container.addComponent(ComponentSummary.describe()).build().get(Describable.class);
    }

    @After
    public void emptyTheRegistry() {
        EntryRegistry.getInstance().getEntries().clear();
    }

    @Test
    public void describesTheContainersEntriesThenTheRegistrysOnEachCall() {
        Describable summary = describe(ComponentDescriptorFactory.createDescriptor("a", "x"),
                ComponentDescriptorFactory.createDescriptor("b", "y"));
        String entries = summary.getDescription();
        // The container's set order isn't fixed, so either order is accepted; the next assertion
        // then requires the registry part to follow after exactly one space.
        assertTrue("in the container's set order: " + entries,
                entries.equals("a/x b/y") || entries.equals("b/y a/x"));
        EntryRegistry.getInstance().getEntries().add(ComponentEntry.create("c", "z"));
        assertEquals(entries + " c/z", summary.getDescription());
    }

    @Test
    public void anEmptySetGivesOnlyTheRegistryAfterOneSpace() {
        Describable summary = describe();
        assertEquals("", summary.getDescription());
        EntryRegistry.getInstance().getEntries().add(ComponentEntry.create("c", "z"));
        // With no container entries the description starts as "", yet a registry entry still gets
        // its leading space, giving " c/z".
        assertEquals(" c/z", summary.getDescription());
    }
}

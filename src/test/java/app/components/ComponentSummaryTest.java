package app.components;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import x3.d_2;
import x3.e_2;

/** The components library as a container joins it, the way README's example does. */
public class ComponentSummaryTest {

    /** The container's part: collects the set members, then hands itself to the summary's factory. */
    private static Describable describe(d_2<?>... components) {
        Map<Class<?>, Set<Object>> sets = new HashMap<>();
        e_2 container = new e_2() {
            @SuppressWarnings("unchecked")
            public <T> Set<T> b(Class<T> type) {
                return (Set<T>) sets.computeIfAbsent(type, key -> new LinkedHashSet<>());
            }
        };
        for (d_2<?> component : components) {
            if (component.isSetMember()) {
                sets.computeIfAbsent(component.getProvidedType(), key -> new LinkedHashSet<>())
                        .add(component.getFactory().a(container));
            }
        }
        d_2<Describable> summary = ComponentSummary.describe();
        assertEquals(ComponentEntry.class, summary.getDependencies().get(0).getType());
        return (Describable) summary.getFactory().a(container);
    }

    @After
    public void emptyTheRegistry() {
        EntryRegistry.getInstance().getEntries().clear();
    }

    @Test
    public void describesTheContainersEntriesThenTheRegistrysOnEachCall() {
        Describable summary = describe(ComponentDescriptorFactory.createDescriptor("a", "x"),
                ComponentDescriptorFactory.createDescriptor("b", "y"));
        assertEquals("a/x b/y", summary.getDescription());
        EntryRegistry.getInstance().getEntries().add(ComponentEntry.create("c", "z"));
        assertEquals("a/x b/y c/z", summary.getDescription());
    }

    @Test
    public void anEmptySetGivesOnlyTheRegistryAfterOneSpace() {
        Describable summary = describe();
        assertEquals("", summary.getDescription());
        EntryRegistry.getInstance().getEntries().add(ComponentEntry.create("c", "z"));
        assertEquals(" c/z", summary.getDescription());
    }
}

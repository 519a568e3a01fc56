/*
 * Supplies the factory the component container calls to build a Describable: create collects every
 * ComponentEntry contributed to the container's set and wraps it, with the shared EntryRegistry,
 * in a ComponentSummary.
 */
package app.components;

import com.google.firebase.components.ComponentContainer;

// Creates the ComponentSummary from the entries registered in the container
final class ComponentFactory implements com.google.firebase.components.ComponentFactory<Describable> {

    /**
     * Single shared instance handed out by getInstance.
     */
    private static final ComponentFactory instance = new ComponentFactory();

    private ComponentFactory() {
    }

    public static com.google.firebase.components.ComponentFactory<Describable> getInstance() {
        return instance;
    }

    @Override
    public Describable create(ComponentContainer container) {
        return new ComponentSummary(
                container.setOf(ComponentEntry.class),
                EntryRegistry.getInstance()
        );
    }
}

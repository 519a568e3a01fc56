package app.components;

import x3.e_2;
import x3.g_2;

// Creates the ComponentSummary from the entries registered in the container
final class ComponentFactory implements g_2 {

    /**
     * Single shared instance. The factory keeps no state, so every container request can reuse it.
     */
    private static final ComponentFactory instance = new ComponentFactory();

    private ComponentFactory() {
    }

    public static g_2 getInstance() {
        return instance;
    }

    @Override
    public Object a(e_2 container) {
        return new ComponentSummary(
                container.b(ComponentEntry.class),
                EntryRegistry.getInstance()
        );
    }
}

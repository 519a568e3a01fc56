package app.components;

import com.google.firebase.components.Component;

/**
 * Creates the component that adds a ComponentEntry to the container's set of entries.
 */
public class ComponentDescriptorFactory
{
    public static Component<?> createDescriptor( String name, String group ) {

        // Registered under ComponentEntry.class, the type that ComponentSummary collects as a set.
        return Component.intoSet( ComponentEntry.create( name, group ), ComponentEntry.class );
    }
}

package app.components;

import x3.d_2;

/**
 * Creates the component that adds a ComponentEntry to the container's set of entries.
 */
public class ComponentDescriptorFactory
{
    public static d_2<?> createDescriptor( String Name, String Group ) {

        // Registered under ComponentEntry.class, the type that ComponentSummary collects as a set.
        return d_2.g( ComponentEntry.create( Name, Group ), ComponentEntry.class );
    }
}

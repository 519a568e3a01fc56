/*
 * One-method view that the test fetches from the built container and calls again after each
 * change, to read the text as it stands then.
 */
package app.components;

// What ComponentSummary.describe() provides to the container
public interface Describable {

    String getDescription();
}

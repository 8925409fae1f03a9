/* Receives what an activity-result launcher parsed from the result. */
package unnamed;

public interface EventHandler {
    void onEvent(Object result);
}

/* Fails a section transaction that the manager's state no longer allows. */
package unnamed;

public abstract class StateErrors {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}

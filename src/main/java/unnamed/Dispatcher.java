/* Something with a lifecycle of its own. */
package unnamed;

public interface Dispatcher {
    LifecycleRegistry getLifecycle();
}

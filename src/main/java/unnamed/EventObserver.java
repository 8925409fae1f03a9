/* Told of each event its LifecycleRegistry goes through. */
package unnamed;

public interface EventObserver {
    void onStateChanged(Object source, LifecycleEvent event);
}

/* Holds an owner's lifecycle state and tells its observers of each event. */
package unnamed;

import java.util.ArrayList;

public final class LifecycleRegistry {
    public final Object owner;
    public final ArrayList<EventObserver> observers = new ArrayList<>();
    public LifecycleState state = LifecycleState.INITIALIZED;

    public LifecycleRegistry(Object owner) {
        this.owner = owner;
    }

    /** A new observer is brought up to the current state through the events it missed. */
    public final void addObserver(EventObserver observer) {
        observers.add(observer);
        LifecycleEvent[] upward = {LifecycleEvent.ON_CREATE, LifecycleEvent.ON_START, LifecycleEvent.ON_RESUME};
        for (LifecycleEvent event : upward) {
            if (state.compareTo(event.target) >= 0 && observers.contains(observer)) {
                observer.onStateChanged(owner, event);
            }
        }
    }

    public final void removeObserver(EventObserver observer) {
        observers.remove(observer);
    }

    public final void handleLifecycleEvent(LifecycleEvent event) {
        state = event.target;
        for (EventObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(owner, event);
        }
    }
}

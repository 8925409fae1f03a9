/* A registry key's lifecycle and the observers added to it. */
package unnamed;

import java.util.ArrayList;

public final class ObserverRecord {
    public final LifecycleRegistry lifecycle;
    public final ArrayList<EventObserver> observers = new ArrayList<>();

    public ObserverRecord(LifecycleRegistry lifecycle) {
        this.lifecycle = lifecycle;
    }
}

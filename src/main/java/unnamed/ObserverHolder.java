/*
 * Pairs a volatile latest Snapshot with a copy-on-write listener set, both readable across threads
 * without locking.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ObserverHolder {
    public volatile Snapshot latest;

    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public ObserverHolder() {
    }
}

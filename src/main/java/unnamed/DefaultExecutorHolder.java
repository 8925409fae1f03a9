/*
 * Provides a single, lazily created, process-wide instance through double-checked locking. The
 * volatile field is read once without the lock, then again inside the class lock before creating
 * and publishing the instance. This way concurrent first calls create only one instance.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class DefaultExecutorHolder extends HubPrefs {

    public static volatile DefaultExecutorHolder instance;

    public static DefaultExecutorHolder getInstance() {
        DefaultExecutorHolder current = instance;
        if (current != null) {
            return current;
        }
        synchronized (DefaultExecutorHolder.class) {
            DefaultExecutorHolder existing = instance;
            if (existing != null) {
                return existing;
            }
            DefaultExecutorHolder created = new DefaultExecutorHolder();
            // The pool is created but not kept
            Executors.newFixedThreadPool(4, new PoolThreadFactory());
            instance = created;
            return instance;
        }
    }
}

/*
 * Makes the daemon worker threads of a background executor, named by kind: 1 is SiteSync's
 * "site-sync" thread.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final byte kind;

    public NamedThreadFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Daemon, so a sync still waiting on the network never keeps the process alive.
        Thread thread = new Thread(runnable, kind == 1 ? "site-sync" : "hub-worker-" + kind);
        thread.setDaemon(true);
        return thread;
    }
}

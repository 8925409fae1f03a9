/*
 * Lowers the priority inside run, so it applies to the new thread itself and not to the thread
 * that creates or starts it.
 */
package unnamed;

/** Thread that runs its task at background priority. */
public final class PriorityThread extends Thread {
    public PriorityThread(Runnable target, String name) { super(target, name); }
    @Override public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}

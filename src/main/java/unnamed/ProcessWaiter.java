/*
 * Waits on a started process from its own thread, so the caller can join this thread with a time
 * limit. It reads nothing from the process: its output stays in the pipe for the caller to read
 * once the process has ended.
 */
package unnamed;

public final class ProcessWaiter implements Runnable {
    public final Process process;
    public final byte kind;

    public ProcessWaiter(Process process, byte kind) {
        this.process = process;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }
}

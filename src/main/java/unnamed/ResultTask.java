/*
 * A camera failure reported to PulseView for one session token. Run on the main thread, it ends
 * that session and shows the message, unless the session has already ended or been replaced.
 */
package unnamed;

public final class ResultTask implements Runnable {
    public final PulseView view;
    public final int token;
    public final String message;

    public ResultTask(PulseView view, int token, String message) {
        this.view = view;
        this.token = token;
        this.message = message;
    }

    @Override
    public void run() {
        if (!view.isCurrent(token)) return;
        // stopSession posts "Reader stopped."; the failure posted after it is the one that stays.
        view.stopSession(false);
        view.postStatus(message);
    }
}

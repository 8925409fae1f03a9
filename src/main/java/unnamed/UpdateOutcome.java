/*
 * The outcome of AppUpdater.runUpdate: a message for the row and the log, and a status: 1 after a
 * confirmed install, 2 when the app is already current, 3 once the file is handed to the system
 * installer, 4 for every failure.
 */
package unnamed;

public final class UpdateOutcome {
    public final String message;
    public final int status;

    public UpdateOutcome(String message, int status) {
        this.message = message;
        this.status = status;
    }
}

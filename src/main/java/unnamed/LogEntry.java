/*
 * One line of the activity log, as Analytics writes it: its kind (tag), what happened (title),
 * what it happened to (detail, may be empty) and when, in milliseconds since the epoch.
 */
package unnamed;

public final class LogEntry {
    public final String tag;
    public final String title;
    public final String detail;
    public final long timestamp;

    public LogEntry(String tag, String title, String detail, long timestamp) {
        this.tag = tag;
        this.title = title;
        this.detail = detail;
        this.timestamp = timestamp;
    }
}

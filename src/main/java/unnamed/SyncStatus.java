/*
 * The result of one catalog check for a tool: its state ("SYNCED", "CHECK", "MISSING" or
 * "DESKTOP"), the issue found and the suggested fix, both null when there is nothing to say.
 */
package unnamed;

public final class SyncStatus {
    public final String state;
    public final String summary;
    public final String detail;

    public SyncStatus(String state, String summary, String detail) {
        this.state = state;
        this.summary = summary;
        this.detail = detail;
    }
}

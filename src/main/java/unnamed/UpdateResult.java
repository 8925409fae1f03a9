/*
 * The download list SiteSync hands out: the merged JSON text ("" when none could be read), whether
 * it came from the synced copy rather than the bundled one, its revision stamp, whether a sync just
 * wrote new files, and the failure message, if any.
 */
package unnamed;

public final class UpdateResult {
    public final String json;
    public final boolean fromSync;
    /** The revision stamp, e.g. "hash=sha256:..." or "derived=sha256:..."; may be "". */
    public final String hash;
    public final boolean written;
    /** Null when nothing went wrong. */
    public final String error;

    public UpdateResult(String json, boolean fromSync, String hash, boolean written, String error) {
        this.json = json;
        this.fromSync = fromSync;
        this.hash = hash;
        this.written = written;
        this.error = error;
    }
}

/*
 * One row of the updates list: the app's download-list entry, the version installed (null when it
 * is not), its state and, while the row is in use, the busy flag and the last progress or result
 * line. State 1 is current, 2 has an update, 3 is unknown (not installed or no version to compare)
 * and 4 is newer than the list.
 */
package unnamed;

public final class SuiteItem {
    public final AppManifestEntry entry;
    public final String installedVersion;
    public final int state;
    /** The package the Open button launches; null when the app is not installed. */
    public final Object openTarget;
    public String message;
    public boolean busy;

    public SuiteItem(AppManifestEntry entry, String installedVersion, String packageName, int state) {
        this.entry = entry;
        this.installedVersion = installedVersion;
        this.state = state;
        this.openTarget = installedVersion != null ? packageName : null;
    }

    public final boolean hasUpdate() {
        return state == 2;
    }

    /** The hub's own row stays at the top of the list. */
    public final boolean isPinned() {
        return "dralenia-hub".equals(entry.slug);
    }
}

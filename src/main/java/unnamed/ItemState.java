/*
 * What AppCatalog.findInstalledPackage found on the phone for one tool: whether a candidate package
 * is installed, its version name, whether it has a launcher entry, whether an Xposed manager
 * (Vector or LSPosed) is installed, and which candidate package was found.
 */
package unnamed;

public final class ItemState {
    public final boolean installed;
    /** Null when nothing is installed or the package declares no version name. */
    public final String versionName;
    public final boolean launchable;
    public final boolean hasManager;
    /** The candidate package that was found; null when none was. */
    public final String packageName;

    public ItemState(boolean installed, String versionName, boolean launchable, boolean hasManager, String packageName) {
        this.installed = installed;
        this.versionName = versionName;
        this.launchable = launchable;
        this.hasManager = hasManager;
        this.packageName = packageName;
    }
}

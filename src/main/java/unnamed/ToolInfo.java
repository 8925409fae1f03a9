/*
 * One tool of the catalog that AppCatalog.getApps lists: its id, name and description, the package
 * it installs (with an optional second package that also counts as installed), its kind ("app",
 * "module" or "desktop"), its accent colour and the page or file it is downloaded from.
 */
package unnamed;

public final class ToolInfo {
    public final String id;
    public final String name;
    public final String description;
    /** Null for desktop tools, which install nothing on the phone. */
    public final String packageName;
    /** "app", "module" or "desktop". */
    public final String kind;
    public final int color;
    /** The download page or file; AppCatalog.resolveDownloadLink falls back to it. */
    public final String link;
    /**
     * The packages AppCatalog.findInstalledPackage probes, in order: the tool's own package, then
     * the extra one. Empty when the tool has no package.
     */
    public final String[] candidates;

    public ToolInfo(String id, String name, String description, String packageName, String kind, int color, String link) {
        this(id, name, description, packageName, kind, color, link, null);
    }

    public ToolInfo(String id, String name, String description, String packageName, String kind, int color, String link, String extraPackage) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.packageName = packageName;
        this.kind = kind;
        this.color = color;
        this.link = link;
        this.candidates = packageName == null ? new String[0]
                : extraPackage == null ? new String[] {packageName} : new String[] {packageName, extraPackage};
    }
}

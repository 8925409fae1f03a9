/*
 * One tool of the site's download list, as ToolCatalog.loadTools reads it from the merged
 * versions.json: its slug, display name, versions, notes, APK address, SHA-256 and size, and the
 * "what's new" lines joined as bullets.
 */
package unnamed;

public final class AppManifestEntry {
    /** The tool's key in the list, e.g. "dralenia-home". */
    public final String slug;
    public final String displayName;
    /** The version the published APK carries: apkVersion, which itself falls back to version. */
    public final String version;
    /** The tool's general version, used where version is empty. */
    public final String fallbackVersion;
    public final String notes;
    /** Null when the list has no usable https APK address from a trusted host. */
    public final String apkUrl;
    /** Lower- or upper-case hex as published; null when the list has none. */
    public final String sha256;
    /** 0 when the list gives no size. */
    public final long sizeBytes;
    public final String whatsNew;

    public AppManifestEntry(String slug, String displayName, String fallbackVersion, String notes, String apkUrl,
            String version, String sha256, long sizeBytes, String whatsNew) {
        this.slug = slug;
        this.displayName = displayName;
        this.fallbackVersion = fallbackVersion;
        this.notes = notes;
        this.apkUrl = apkUrl;
        this.version = version;
        this.sha256 = sha256;
        this.sizeBytes = sizeBytes;
        this.whatsNew = whatsNew;
    }
}

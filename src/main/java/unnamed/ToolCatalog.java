/*
 * Turns the download list from SiteSync into AppManifestEntry objects for a fixed set of tool ids.
 * Each download URL is passed through sanitizeUrl, and release notes are flattened by
 * buildWhatsNew. Any parsing failure ends the loop early and keeps the entries built so far.
 */
package unnamed;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Parses the tools section of the download list into entries; an empty list gives no entries. */
public abstract class ToolCatalog {

    /**
     * Only hosts in this set, compared in lower case, pass the absolute-URL check in sanitizeUrl.
     */
    public static final HashSet<String> TRUSTED_HOSTS = new HashSet<>(
        Arrays.asList(
            "hubsite.example", "www.hubsite.example",
            "codeberg.org",
            "files.hubsite.example"
        )
    );

    public static List loadTools(Context context) {
        UpdateResult result = SiteSync.loadDownloadList(context);
        // An empty download list returns the shared immutable empty list, not a new ArrayList.
        if (result.json.isEmpty()) return Collections.emptyList();
        String json = result.json;
        ArrayList<AppManifestEntry> tools = new ArrayList<>();

        try {
            JSONObject toolsJson = new JSONObject(json).optJSONObject("tools");
            if (toolsJson != null) {
                // The entries come out in this map's insertion order, not in the JSON's order; ids
                // that are missing from the tools object are skipped.
                LinkedHashMap<String, String> nameMap = new LinkedHashMap<>();
                nameMap.put("dralenia-hub", "Dralenia Hub");
                nameMap.put("rootforge", "RootForge");
                nameMap.put("orbit", "Orbit");
                nameMap.put("polyqon", "PolyQon");
                nameMap.put("polyqon-xposed", "PolyQon Xposed");
                nameMap.put("dralenia-home", "Dralenia Home");
                nameMap.put("dralenia-manager", "Dralenia Manager");
                nameMap.put("dralenia-dev", "Dralenia Dev");
                nameMap.put("unpaq", "Unpaq");

                Iterator<String> it = nameMap.keySet().iterator();
                while (it.hasNext()) {
                    String id = it.next();
                    JSONObject tool = toolsJson.optJSONObject(id);
                    if (tool == null) continue;

                    String name = nameMap.get(id);
                    String version = tool.optString("version", "");
                    String notes = tool.optString("notes", "");
                    String apkUrl = sanitizeUrl(tool.optString("apk", null));
                    String debUrl = sanitizeUrl(tool.optString("deb", null));
                    // Falls back to the general version when no apkVersion is given.
                    String apkVersion = tool.optString("apkVersion", tool.optString("version", ""));
                    String shaApk = tool.optString("apkSha256", null);
                    String shaDeb = tool.optString("debSha256", null);
                    long sizeApk = tool.optLong("apkSize", 0);
                    long sizeDeb = tool.optLong("debSize", 0);
                    String whatsNew = buildWhatsNew(tool);

                    tools.add(new AppManifestEntry(
                            id, name, version, notes, apkUrl, apkVersion, shaApk, sizeApk, whatsNew));
                }
            }
        } catch (Throwable t) {
        }
        return tools;
    }

    /** Resolves relative paths against the site; absolute URLs pass only over https from a trusted host. */
    public static String sanitizeUrl(String url) {
        // Null, an empty string and the literal text null all count as no URL.
        if (url == null || url.isEmpty() || "null".equals(url)) return null;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // A relative path gets the site prefix, with a slash added only when the path lacks
            // one; for example, files/a.apk and /files/a.apk both end as the same address.
            return url.startsWith("/") ? ("https://www.hubsite.example" + url)
                                       : ("https://www.hubsite.example/" + url);
        }
        try {
            URI u = URI.create(url);
            String scheme = u.getScheme();
            String host = u.getHost();
            // Plain http URLs get past the prefix test above but are turned down here because the
            // scheme is not https.
            if (host == null || !"https".equalsIgnoreCase(scheme)) return null;
            if (!TRUSTED_HOSTS.contains(host.toLowerCase(Locale.ROOT))) return null;
            return url;
        } catch (Throwable t) { return null; }
    }

    /**
     * Joins the trimmed, non-blank whatsNew items, each with a bullet prefix and one per line; for
     * example, the items a, a blank one, and b give two bullet lines.
     */
    public static String buildWhatsNew(JSONObject tool) {
        JSONArray includes = tool.optJSONArray("whatsNew");
        if (includes == null || includes.length() == 0) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < includes.length(); i++) {
            String item = includes.optString(i, "").trim();
            if (!item.isEmpty()) {
                if (sb.length() > 0) sb.append('\n');
                sb.append("\u2022 ").append(item);
            }
        }
        return sb.toString();
    }
}

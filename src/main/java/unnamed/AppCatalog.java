/*
 * Static catalog of the tools the app offers, plus helpers that read their install state through
 * PackageManager. getApps lists the tools. findInstalledPackage probes a tool's candidate packages
 * and builds an ItemState. describeOpenResult combines that state with the tool kind to choose the
 * message for opening it. resolveDownloadLink maps a tool id through slugs to the APK address
 * from ToolCatalog.loadTools, falling back to the tool's own download link.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class AppCatalog {
    /**
     * Maps each tool id to the hyphenated key compared with a manifest entry's slug; ids
     * not listed here skip the lookup.
     */
    public static final HashMap slugs = new HashMap();

    static {
        slugs.put("dralenia_manager", "dralenia-manager");
        slugs.put("polyqon", "polyqon");
        slugs.put("polyqon_xposed", "polyqon-xposed");
        slugs.put("dralenia_home", "dralenia-home");
        slugs.put("dralenia_dev", "dralenia-dev");
        slugs.put("unpaq", "unpaq");
        slugs.put("rootforge", "rootforge");
        slugs.put("orbit", "orbit");
    }

    private static final String PKG_DRALENIA_MANAGER = "com.dralenia.manager";
    private static final String PKG_POLYQON = "com.polyqon.app";
    private static final String PKG_POLYQON_XPOSED = "com.polyqon.xposed";
    private static final String PKG_DRALENIA_HOME = "com.dralenia.home";
    private static final String PKG_DRALENIA_DEV = "com.dralenia.dev";
    private static final String PKG_UNPAQ = "com.dralenia.unpaq";
    private static final String DOWNLOAD_DRALENIA_MANAGER = "https://www.apphub.example/downloads/DraleniaManager-1.1.98-release.apk";
    private static final String DOWNLOAD_POLYQON = "https://www.apphub.example/downloads/polyqon-app-0.9.494-webview.apk";
    private static final String DOWNLOAD_POLYQON_XPOSED = "https://www.apphub.example/downloads/polyqon-xposed-0.9.79.apk";
    private static final String DOWNLOAD_DRALENIA_HOME = "https://www.apphub.example/downloads/DraleniaHome-0.21.58-release.apk";
    private static final String DOWNLOAD_DRALENIA_DEV = "https://www.apphub.example/downloads/DraleniaDev-1.2.17-release.apk";
    private static final String DOWNLOAD_UNPAQ = "https://www.apphub.example/downloads/com.dralenia.unpaq-0.1.34.apk";
    private static final String DOWNLOAD_HUB = "https://www.apphub.example/downloads/";
    private static final String ORBIT_PAGE = "https://www.apphub.example/tools/orbit/";

    /**
     * Returns the first manifest entry APK address whose slug matches the mapped key, ignoring
     * null or empty addresses. With no mapping or no match it returns tool.link.
     */
    public static String resolveDownloadLink(Context context, ToolInfo tool) {
        String slug = (String)AppCatalog.slugs.get(tool.id);
        if(slug != null) {
            List<AppManifestEntry> entries = (List<AppManifestEntry>) ToolCatalog.loadTools(context);
            for(AppManifestEntry entry : entries) {
                if(slug.equals(entry.slug) && entry.apkUrl != null && !entry.apkUrl.isEmpty()) {
                    return entry.apkUrl;
                }
            }
        }
        return tool.link;
    }

    /**
     * Any failure from the lookup, including a missing package, is reported as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch(Throwable ignored) {
            return false;
        }
    }

    /**
     * Checks run in a fixed order and the first that applies decides the message; null means no
     * action was possible. Desktop tools and tools that are not installed depend on
     * Prefs.openUrl with the resolved link. Desktop tools get a plural downloads message,
     * uninstalled ones a singular one.
     */
    public static String describeOpenResult(Context context, ToolInfo tool, ItemState state) {
        String kind = tool.kind;
        String label = tool.name;
        if("desktop".equals(kind)) {
            String link = resolveDownloadLink(context, tool);
            return Prefs.openUrl(context, link) ? Defaults.join("Opened ", label, " downloads") : null;
        }
        if(!state.installed) {
            String link = resolveDownloadLink(context, tool);
            return Prefs.openUrl(context, link) ? Defaults.join("Opened ", label, " download") : null;
        }
        // Prefers the package actually found on the device and falls back to the tool's declared
        // package.
        String packageName = state.packageName;
        if(packageName == null) {
            packageName = tool.packageName;
        }
        if("module".equals(kind)) {
            // A module goes to a manager app when state.hasManager is set and either named manager
            // can be launched. Otherwise it tries the module's info screen. Other kinds try a
            // launch first, then the info screen.
            if(state.hasManager && (Prefs.canLaunch(context, "org.matrix.vector.manager") || Prefs.canLaunch(context, "org.lsposed.manager"))) {
                return "Opened Vector";
            }
            if(Prefs.hasInfoScreen(context, packageName)) {
                return Defaults.join("Opened ", label, " info");
            }
        } else {
            if(Prefs.canLaunch(context, packageName)) {
                return "Launched " + label;
            }
            if(Prefs.hasInfoScreen(context, packageName)) {
                return Defaults.join("Opened ", label, " info");
            }
        }
        return null;
    }

    /**
     * Probes the candidates in order and returns on the first one PackageManager knows. The state
     * records its version name, whether it has a launch intent, and whether either named manager
     * package is installed. An empty candidate list returns an all-false state without checking
     * managers.
     */
    public static ItemState findInstalledPackage(Context context, ToolInfo tool) {
        boolean installed = false;
        String version = null;
        String foundPackage = null;
        if(tool.candidates.length == 0) {
            return new ItemState(false, null, false, false, null);
        }
        PackageManager pm = context.getPackageManager();
        for(String candidate : tool.candidates) {
            try {
                PackageInfo info = pm.getPackageInfo(candidate, 0);
                installed = true;
                version = info.versionName;
                foundPackage = candidate;
                boolean launchable = pm.getLaunchIntentForPackage(candidate) != null;
                return new ItemState(installed,
                        version,
                        launchable,
                        isPackageInstalled(context, "org.matrix.vector.manager") || isPackageInstalled(context, "org.lsposed.manager"),
                        foundPackage);
            } catch(Throwable ignored) {
            }
        }
        // Reached when no candidate resolved: installed stays false and version and package stay
        // null, but the manager check still runs.
        return new ItemState(installed, version, false,
                isPackageInstalled(context, "org.matrix.vector.manager") || isPackageInstalled(context, "org.lsposed.manager"),
                foundPackage);
    }

    /**
     * Returns the tools in display order as an unmodifiable list. Desktop entries carry a null
     * package name and a page instead of a package file. One entry passes an extra package name as
     * its last argument.
     */
    public static List getApps() {
        ArrayList<ToolInfo> apps = new ArrayList<ToolInfo>();
        apps.add(new ToolInfo("dralenia_manager", "Dralenia Manager", "Root status, modules, terminal and app control.", PKG_DRALENIA_MANAGER, "app", -3892225, DOWNLOAD_DRALENIA_MANAGER));
        apps.add(new ToolInfo("polyqon", "PolyQon", "Theme One UI with colours you choose.", PKG_POLYQON, "app", -13137921, DOWNLOAD_POLYQON));
        apps.add(new ToolInfo("polyqon_xposed", "PolyQon Xposed", "Optional add-on for launcher tweaks. Needs Vector (the LSPosed fork) to load it.", PKG_POLYQON_XPOSED, "module", -13577896, DOWNLOAD_POLYQON_XPOSED));
        apps.add(new ToolInfo("dralenia_home", "Dralenia Home", "Dralenia's home screen with app grid, dock and Spaces.", PKG_DRALENIA_HOME, "app", -18355, DOWNLOAD_DRALENIA_HOME, "com.dralenia.home.debug"));
        apps.add(new ToolInfo("dralenia_dev", "Dralenia Dev", "Builder lab for suite icons, widgets, workspaces and themes.", PKG_DRALENIA_DEV, "app", -5796870, DOWNLOAD_DRALENIA_DEV));
        apps.add(new ToolInfo("unpaq", "Unpaq", "Unpack and patch One UI packages without a full decompile.", PKG_UNPAQ, "app", -13058568, DOWNLOAD_UNPAQ));
        apps.add(new ToolInfo("rootforge", "RootForge", "Guides you through rooting a Samsung phone on a computer.", null, "desktop", -38339, DOWNLOAD_HUB));
        apps.add(new ToolInfo("orbit", "Orbit", "Downloads official Samsung firmware on a computer.", null, "desktop", -7643914, ORBIT_PAGE));
        return Collections.unmodifiableList(apps);
    }
}

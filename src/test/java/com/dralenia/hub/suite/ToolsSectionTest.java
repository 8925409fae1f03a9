/*
 * Tab 3 (ToolsFragment) as MainActivity opens it, against the stand-in site: the site sync and its
 * live files, the tool cards, opening a tool, the long-press menu, the catalog checks; then the rules
 * the download list rests on (merge order, version order, refused hosts and lists).
 */
package com.dralenia.hub.suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenia.hub.MainActivity;
import com.dralenia.hub.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import unnamed.Analytics;
import unnamed.CatalogSync;
import unnamed.LogEntry;
import unnamed.SiteSync;
import unnamed.SyncChecks;
import unnamed.SyncStatus;
import unnamed.ToolCatalog;
import unnamed.UpdateResult;
import unnamed.VersionNumber;

/**
 * Each test starts from the tab's real fragment; the helpers below find a card by the visible text
 * of its name view, read back files the app wrote to its files dir, and read the newest analytics
 * entry to see what a tap did.
 */
public class ToolsSectionTest extends SiteTestBase {
    /**
     * Carries a home entry at 0.22.0, newer than the 0.21.58 the first test installs, and a
     * new-tool slug that the merged list must keep. One served list therefore shows both halves of
     * the merge: a newer entry wins, and an extra entry is added.
     */
    static final String LIVE_LIST = "{\"tools\":{\"dralenia-home\":{\"version\":\"0.22.0\",\"notes\":\"live\"},"
            + "\"new-tool\":{\"version\":\"1.0\"}}}";

    /** Opens tab 3 and waits for its site sync and catalog checks to land in the list. */
    MainActivity openTools() throws Exception {
        MainActivity activity = open(3);
        // The site sync is drained before waiting on the catalog flag. When this returns, both the
        // live list and the check results are in the adapter, so reading rows here does not race
        // background work.
        drainSiteSync();
        waitFor(() -> !CatalogSync.syncing);
        return activity;
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.tools_list);
    }

    /**
     * Finds a card by the exact text in its tool_name view, so a change to a display name breaks
     * these lookups even when the slug stays the same.
     */
    static View card(MainActivity activity, String name) {
        return row(list(activity), R.id.tool_name, name);
    }

    /**
     * Reads as UTF-8 and throws if the file is absent, so an assertion built on it also proves the
     * file was written.
     */
    String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Returns the last element of the log. On an empty log, get(-1) throws, so tests call this
     * only after an action that logs.
     */
    LogEntry lastLog() {
        List<LogEntry> log = Analytics.readLog(app);
        return log.get(log.size() - 1);
    }

    @Test
    public void siteSyncWritesTheLiveListAndTheCardsShowIt() throws Exception {
        serveList(LIVE_LIST, "hash=sha256:0123456789abcdef0123\n");
        install("com.dralenia.home", "0.21.58", true);
        MainActivity activity = openTools();

        assertEquals(LIVE_LIST, read("versions.live.json"));
        assertEquals("hash=sha256:0123456789abcdef0123", read("site-stamp.live.txt"));
        assertFalse(new File(app.getFilesDir(), "versions.live.json.tmp").exists());
        assertTrue(SiteSync.syncStarted);

        // The merged list is built from the live file (fromSync), with the bundled list as the
        // other side. The home entry comes from the live side, and unpaq 0.1.34 from the bundled
        // side.
        UpdateResult result = SiteSync.loadDownloadList(app);
        assertTrue(result.fromSync);
        JSONObject tools = new JSONObject(result.json).getJSONObject("tools");
        // The newer live entry wins; the bundled list fills in what the site left out.
        assertEquals("0.22.0", tools.getJSONObject("dralenia-home").getString("version"));
        assertTrue(tools.has("new-tool"));
        assertEquals("0.1.34", tools.getJSONObject("unpaq").getString("version"));
        // Read again only when the live file changes.
        assertSame(result, SiteSync.loadDownloadList(app));

        View home = card(activity, "Dralenia Home");
        // 0.21.58 against 0.22.0 compares 21 < 22 at the second part, so the card offers the live
        // version as its update.
        assertEquals("Installed 0.21.58", text(home, R.id.tool_version));
        assertEquals("Update to 0.22.0", text(home, R.id.tool_update));
    }

    @Test
    public void cardsShowInstallStateVersionsAndSyncPills() throws Exception {
        install("com.dralenia.manager", "1.1.90", true);
        MainActivity activity = openTools();

        // Desktop tools stay off the phone's list.
        assertEquals(6, rows(list(activity)).size());
        assertFalse(shown(activity, R.id.tools_empty));

        View manager = card(activity, "Dralenia Manager");
        // Installed 1.1.90 is below the bundled 1.1.98, so the update button shows; the root check
        // passes, giving the Synced pill.
        assertEquals("Installed 1.1.90", text(manager, R.id.tool_version));
        assertEquals("Update to 1.1.98", text(manager, R.id.tool_update));
        assertTrue(shown(manager, R.id.tool_open));
        assertEquals("Synced", text(manager, R.id.tool_sync_pill));

        View polyqon = card(activity, "PolyQon");
        // With no install, neither the update nor the open button is shown, and the pill reads
        // Missing.
        assertEquals("Not installed", text(polyqon, R.id.tool_version));
        assertFalse(shown(polyqon, R.id.tool_update));
        assertFalse(shown(polyqon, R.id.tool_open));
        assertEquals("Missing", text(polyqon, R.id.tool_sync_pill));
    }

    @Test
    public void aCardsUpdateButtonRunsTheUpdateAndKeepsItsOutcome() throws Exception {
        install("com.dralenia.manager", "1.1.90", true);
        MainActivity activity = openTools();

        // The update runs off the main thread, so the test polls the card's update text rather
        // than reading it at once. The card is looked up again on each poll because it can be
        // rebound.
        card(activity, "Dralenia Manager").findViewById(R.id.tool_update).performClick();
        // The bundled list publishes no hash, so the update stops before any download.
        String refused = "The manifest publishes no SHA-256 for Dralenia Manager, so the download could not be"
                + " verified. Nothing was installed.";
        waitFor(() -> refused.equals(text(card(activity, "Dralenia Manager"), R.id.tool_update)));
        // The refused card keeps its message on a disabled button, so the outcome stays visible
        // instead of offering the same failing update again.
        assertFalse(card(activity, "Dralenia Manager").findViewById(R.id.tool_update).isEnabled());
        assertEquals("Dralenia Manager: failed", lastLog().title);
    }

    @Test
    public void openingAToolLaunchesItOrItsDownloadAndLogsIt() throws Exception {
        install("com.dralenia.manager", "1.1.98", true);
        MainActivity activity = openTools();

        // Only the package of the started launch intent is checked, not the activity inside it.
        card(activity, "Dralenia Manager").findViewById(R.id.tool_open).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dralenia.manager", launch.getComponent().getPackageName());
        assertEquals("Launched Dralenia Manager", lastLog().title);

        // A tap on the whole card of a tool that is not installed opens its APK address from the
        // bundled list with ACTION_VIEW, and the log entry is tagged "tool".
        card(activity, "PolyQon").performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.hubsite.example/downloads/polyqon-app-0.9.494-webview.apk", download.getDataString());
        assertEquals("Opened PolyQon download", lastLog().title);
        assertEquals("tool", lastLog().tag);
    }

    @Test
    public void aPermissionPillOpensItsSettingsScreen() throws Exception {
        install("com.dralenia.home", "0.21.58", true);
        MainActivity activity = openTools();

        // Every child of tool_checks is cast to TextView. The loop keeps the last pill whose text
        // matches exactly, including the leading "! ".
        ViewGroup pills = card(activity, "Dralenia Home").findViewById(R.id.tool_checks);
        View launcherPill = null;
        for (int i = 0; i < pills.getChildCount(); i++) {
            if ("! Default launcher".equals(((TextView) pills.getChildAt(i)).getText().toString())) {
                launcherPill = pills.getChildAt(i);
            }
        }
        assertNotNull(launcherPill);
        launcherPill.performClick();
        assertEquals("android.settings.HOME_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // A pill click is logged as "Grant " plus the check's label.
        assertEquals("Grant Default launcher", lastLog().title);
    }

    @Test
    public void longPressMenuActsOnTheInstallState() throws Exception {
        install("com.dralenia.home", "0.21.58", true);
        install("com.dralenia.manager", "1.1.98", true);
        MainActivity activity = openTools();

        // The one menu item depends on the install state. Installed Home gets its settings screen,
        // installed Manager gets the Module Lab tab, and a tool that is not installed gets its
        // download link copied.
        assertEquals("Home settings", longPress(activity, "Dralenia Home"));
        assertEquals("android.settings.HOME_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Opened Home settings", lastLog().title);

        assertEquals("Open Module Lab", longPress(activity, "Dralenia Manager"));
        // Open Module Lab starts an intent whose "tab" extra is "lab".
        assertEquals("lab", shadowOf(activity).getNextStartedActivity().getStringExtra("tab"));

        // Not installed: the link is copied, the bundled list's APK address.
        assertEquals("Copy link", longPress(activity, "Unpaq"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.hubsite.example/downloads/com.dralenia.unpaq-0.1.34.apk",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied Unpaq link", lastLog().title);
    }

    /** Long-presses a card, picks the menu's one item and returns its label. */
    String longPress(MainActivity activity, String name) {
        card(activity, name).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Exactly one item is required, so a menu that gains a second item fails all three uses in
        // the test above.
        assertEquals(1, popup.getMenu().size());
        String label = popup.getMenu().getItem(0).getTitle().toString();
        // Calls the popup's click listener directly with the first item, as a tap would. idle()
        // follows, so work the listener posted has run before the caller checks started activities
        // or the clipboard.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        idle();
        return label;
    }

    @Test
    public void catalogChecksFillTheCacheOnceAMinute() throws Exception {
        install("com.dralenia.manager", "1.1.98", true);
        MainActivity activity = openTools();

        synchronized (SyncChecks.class) {
            // Root through the su stand-in; PolyQon is not installed; Orbit runs on a computer.
            assertEquals("SYNCED", ((SyncStatus) SyncChecks.cache.get("dralenia_manager")).state);
            assertEquals("MISSING", ((SyncStatus) SyncChecks.cache.get("polyqon")).state);
            assertEquals("DESKTOP", ((SyncStatus) SyncChecks.cache.get("orbit")).state);
            // lastRun above zero shows the checks ran at least once; the three states come from
            // the results they cached.
            assertTrue(SyncChecks.lastRun > 0L);
        }
        // The sync time is taken before the retry click. An equal value afterwards, with syncing
        // still false, shows that no new catalog run started within the minute.
        long lastRun = CatalogSync.lastSyncAt;
        // A reload within the minute (the retry button) shows the cache without a new run.
        activity.findViewById(R.id.tools_empty_action).performClick();
        assertFalse(CatalogSync.syncing);
        assertEquals(lastRun, CatalogSync.lastSyncAt);
    }

    @Test
    public void mergeKeepsThePrimaryUnlessTheOtherIsNewer() throws Exception {
        // Versions are compared part by part as numbers. For "a", 10 > 9 keeps the primary 1.10
        // (notes p), although "1.9" sorts after "1.10" as a string. For "b", 2.0.1 is newer than
        // 2.0, so the secondary wins (notes s). "c" exists only on the secondary side and is
        // added.
        String primary = "{\"tools\":{\"a\":{\"version\":\"1.10\",\"notes\":\"p\"},\"b\":{\"version\":\"2.0\",\"notes\":\"p\"}}}";
        String secondary = "{\"tools\":{\"a\":{\"version\":\"1.9\",\"notes\":\"s\"},\"b\":{\"version\":\"2.0.1\",\"notes\":\"s\"},"
                + "\"c\":{\"version\":\"1\"}}}";
        JSONObject merged = new JSONObject(SiteSync.mergeToolLists(primary, secondary)).getJSONObject("tools");
        assertEquals("p", merged.getJSONObject("a").getString("notes"));
        assertEquals("s", merged.getJSONObject("b").getString("notes"));
        assertTrue(merged.has("c"));
        // A secondary that does not parse leaves the primary unchanged, and an empty primary gives
        // back the other list as it is.
        assertEquals(primary, SiteSync.mergeToolLists(primary, "<html>"));
        assertEquals(primary, SiteSync.mergeToolLists("", primary));

        assertTrue(VersionNumber.compareVersions("1.10", "1.9") > 0);
        // Missing parts count as equal to zero here, so 1.2 and 1.2.0 are the same version.
        assertEquals(0, VersionNumber.compareVersions("1.2", "1.2.0"));
        assertTrue(VersionNumber.compareVersions("0.21.58", "0.22.0") < 0);
    }

    @Test
    public void refusedHostsAndBrokenListsKeepTheLastGoodList() throws Exception {
        serveList(LIVE_LIST, "hash=sha256:aaaa");
        assertTrue(SiteSync.syncSite(app).written);

        // An HTML page served as the list is refused with a reachability error. The last good live
        // file stays on disk and still feeds the merged list.
        serveList("<html>down for maintenance</html>", null);
        UpdateResult failed = SiteSync.syncSite(app);
        assertEquals("The site could not be reached.", failed.error);
        assertEquals(LIVE_LIST, read("versions.live.json"));
        assertEquals("0.22.0", new JSONObject(SiteSync.loadDownloadList(app).json)
                .getJSONObject("tools").getJSONObject("dralenia-home").getString("version"));

        // Only https to the site's own hosts is fetched, though these files are there.
        serve(FILES, "/assets/versions.json", LIVE_LIST);
        assertNotNull(SiteSync.fetchSiteText("https://www.toolsite.example/assets/versions.json"));
        assertNull(SiteSync.fetchSiteText("http://www.toolsite.example/assets/versions.json"));
        assertNull(SiteSync.fetchSiteText("https://www.hubsite.example/assets/versions.json"));

        // APK addresses: relative paths join the site, other hosts and plain http are dropped.
        assertEquals("https://www.hubsite.example/files/a.apk", ToolCatalog.sanitizeUrl("files/a.apk"));
        assertNull(ToolCatalog.sanitizeUrl("https://www.apphub.example/a.apk"));
        assertNull(ToolCatalog.sanitizeUrl("http://www.hubsite.example/a.apk"));
    }
}

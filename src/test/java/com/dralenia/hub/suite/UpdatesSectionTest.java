/*
 * Tab 5 (UpdatesFragment) as MainActivity opens it, against the stand-in site: the list with its
 * filter, when a check runs, updating one app, updating all, rolling back; then AppUpdater's checks
 * of a download (hash, size, cap, package, version, signer).
 */
package com.dralenia.hub.suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenia.hub.MainActivity;
import com.dralenia.hub.R;
import com.dralenia.hub.ui.GlowCard;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.UpdateOutcome;
import unnamed.AppManifestEntry;
import unnamed.AppUpdater;
import unnamed.ProgressListener;
import unnamed.SiteSync;
import unnamed.SuiteItem;
import unnamed.ToolCatalog;
import unnamed.UpdatesFragment;

/**
 * The tests serve their own download lists, with real hashes and sizes, and drive updates either
 * through the rows or by calling AppUpdater directly, so each download check can be made to fail
 * on its own.
 */
public class UpdatesSectionTest extends SiteTestBase {
    /**
     * The served body for home.apk; homeEntry publishes its real hash and length, so the hash and
     * size checks pass for it.
     */
    static final byte[] HOME_APK = "Dralenia Home 0.22.0 package".getBytes(StandardCharsets.UTF_8);
    /**
     * Used two ways: as a different signing key passed to archive, and through sha256(OTHER_KEY)
     * as a published hash that cannot match the served bytes, which forces a hash failure.
     */
    static final byte[] OTHER_KEY = "someone else's certificate".getBytes(StandardCharsets.UTF_8);

    /** One download-list entry for an APK served at /downloads/name, with its size and hash. */
    static String entry(String slug, String version, String name, byte[] apk, String sha, long size) throws Exception {
        serve(FILES, "/downloads/" + name, apk);
        // Builds one JSON member, "slug":{version, apk, apkSha256, apkSize}. apkSize is written
        // unquoted as a number.
        return "\"" + slug + "\":{\"version\":\"" + version + "\",\"apk\":\"/downloads/" + name
                + "\",\"apkSha256\":\"" + sha + "\",\"apkSize\":" + size + "}";
    }

    static String homeEntry() throws Exception {
        return entry("dralenia-home", "0.22.0", "home.apk", HOME_APK, sha256(HOME_APK), HOME_APK.length);
    }

    /**
     * Joins the members with commas inside one tools object and serves them with a fixed stamp.
     * The source line later shows the stamp's hash cut to its first twelve characters plus an
     * ellipsis.
     */
    static void serveTools(String... entries) throws Exception {
        serveList("{\"tools\":{" + String.join(",", entries) + "}}", "hash=sha256:feedfacecafebeef0000");
    }

    /** Opens tab 5 and waits for the check it starts on resume. */
    MainActivity openUpdates() throws Exception {
        MainActivity activity = open(5);
        // Resuming starts a check that shows update_progress. If no check starts, the bar is
        // already hidden and this returns at once.
        waitFor(() -> !shown(activity, R.id.update_progress));
        return activity;
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.updates_list);
    }

    static View suiteRow(MainActivity activity, String name) {
        return row(list(activity), R.id.suite_name, name);
    }

    /**
     * Names are read in adapter order, so list comparisons check the order shown as well as which
     * rows are present.
     */
    static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list(activity))) {
            names.add(text(row, R.id.suite_name));
        }
        return names;
    }

    @Test
    public void listShowsVersionsStatesSourceAndFilters() throws Exception {
        install("com.dralenia.home", "0.21.0", true);
        install("com.dralenia.manager", "1.1.98", true);
        serveTools(homeEntry());
        MainActivity activity = openUpdates();

        // The hub's own row is pinned first; the rest go by name.
        assertEquals(List.of("Dralenia Hub", "Dralenia Home", "Dralenia Manager", "PolyQon", "PolyQon Xposed"),
                names(activity));
        View home = suiteRow(activity, "Dralenia Home");
        // Installed 0.21.0 against live 0.22.0 gives Update. Manager 1.1.98 matches the bundled
        // version, giving Current. PolyQon is not installed, so its button reads Install. One of
        // the five rows is updatable, which the summary counts.
        assertEquals("Update", text(home, R.id.suite_state));
        assertEquals("Installed 0.21.0 · latest 0.22.0", text(home, R.id.suite_versions));
        assertEquals("File home.apk", text(home, R.id.suite_file));
        assertTrue(home.findViewById(R.id.suite_update).isEnabled());
        assertEquals("Current", text(suiteRow(activity, "Dralenia Manager"), R.id.suite_state));
        assertEquals("Install", text(suiteRow(activity, "PolyQon"), R.id.suite_update));
        assertEquals("1 of 5 apps can be updated.", text(activity, R.id.text_updates_summary));
        assertEquals("Live list · feedfacecafe…", text(activity, R.id.updates_source));
        assertTrue(shown(activity, R.id.btn_update_all));

        // A row laid out again at another width gets a glow of its new size.
        GlowCard card = (GlowCard) home;
        // The card is drawn once, shrunk by 40 px and drawn again. The glow bitmap must follow the
        // new width plus 48, not keep the first size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
        card.draw(canvas);
        card.layout(0, 0, card.getWidth() - 40, card.getHeight());
        card.draw(canvas);
        assertEquals(card.getWidth() + 48, card.shadowBitmap.getWidth());

        AdapterView.OnItemClickListener filter =
                ((android.widget.AutoCompleteTextView) activity.findViewById(R.id.updates_filter)).getOnItemClickListener();
        // Filter position 1 keeps installed apps, including the hub's own row. Position 2 keeps
        // only rows with an update (Home). Position 0 brings back all five.
        filter.onItemClick(null, null, 1, 1);
        assertEquals(List.of("Dralenia Hub", "Dralenia Home", "Dralenia Manager"), names(activity));
        filter.onItemClick(null, null, 2, 2);
        assertEquals(List.of("Dralenia Home"), names(activity));
        filter.onItemClick(null, null, 0, 0);
        assertEquals(5, names(activity).size());
    }

    @Test
    public void aCheckRunsOnResumeOnlyWhenTheLastSyncIsOverAMinuteOld() throws Exception {
        serveTools(homeEntry());
        // 30 s is under the minute, so opening the tab starts no check and the source stays the
        // bundled list; at 90 s the check runs and the live list is shown.
        SiteSync.lastSyncTime = System.currentTimeMillis() - 30000L;
        MainActivity fresh = open(5);
        assertFalse(shown(fresh, R.id.update_progress));
        assertEquals("Bundled list", text(fresh, R.id.updates_source));

        SiteSync.lastSyncTime = System.currentTimeMillis() - 90000L;
        MainActivity stale = open(5);
        waitFor(() -> !shown(stale, R.id.update_progress));
        assertEquals("Live list · feedfacecafe…", text(stale, R.id.updates_source));

        // Back on the same screen over a minute later, it checks again.
        SiteSync.lastSyncTime = System.currentTimeMillis() - 90000L;
        // The progress bar is visible right after resume returns, so the check starts on resume
        // itself, not later.
        controller.pause().resume();
        assertTrue(shown(stale, R.id.update_progress));
        waitFor(() -> !shown(stale, R.id.update_progress));
    }

    /** Dralenia Home 0.21.0 updated to 0.22.0 from its row on tab 5. */
    MainActivity updateHome() throws Exception {
        // The 0.21.0 package info is kept so that its versionName can be raised before the tap
        // below.
        PackageInfo home = install("com.dralenia.home", "0.21.0", true);
        serveTools(homeEntry());
        archive("home.apk", "com.dralenia.home", "0.22.0", TEST_KEY);
        MainActivity activity = openUpdates();

        // The su stand-in's pm install cannot reach Robolectric's package manager, so the version
        // the phone reports after the install is set before the tap; its APK is still the old one.
        home.versionName = "0.22.0";
        packages.installPackage(home);
        suiteRow(activity, "Dralenia Home").findViewById(R.id.suite_update).performClick();
        // Waits on the row's progress text, which reads "is now 0.22.0" only after the version
        // check that follows the install.
        waitFor(() -> "Dralenia Home is now 0.22.0.".equals(text(suiteRow(activity, "Dralenia Home"), R.id.suite_progress)));
        return activity;
    }

    @Test
    public void updatingOneAppSavesItsRollbackCopyThenInstalls() throws Exception {
        MainActivity activity = updateHome();

        assertEquals("Current", text(suiteRow(activity, "Dralenia Home"), R.id.suite_state));
        // The downloaded APK is removed from the suite-updates cache once the install is done.
        assertFalse(new File(app.getCacheDir(), "suite-updates/home.apk").exists());
        // The APK pm path named, copied before the install.
        File copy = new File(app.getExternalFilesDir(null), "rollback/com.dralenia.home.apk");
        // The copy holds the 0.21.0 package bytes, showing that it was taken before the install
        // replaced anything.
        assertEquals("com.dralenia.home 0.21.0 package", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void updateAllRunsEachUpdateAndSumsThemUp() throws Exception {
        install("com.dralenia.home", "0.21.0", true);
        install("com.dralenia.manager", "1.1.90", true);
        byte[] managerApk = "Dralenia Manager 1.1.99 package".getBytes(StandardCharsets.UTF_8);
        // Manager's entry publishes the hash of OTHER_KEY, not of its served bytes, so its
        // download must fail the hash check while Home's succeeds.
        serveTools(homeEntry(),
                entry("dralenia-manager", "1.1.99", "manager.apk", managerApk, sha256(OTHER_KEY), managerApk.length));
        archive("home.apk", "com.dralenia.home", "0.22.0", TEST_KEY);
        MainActivity activity = openUpdates();
        assertEquals("2 of 5 apps can be updated.", text(activity, R.id.text_updates_summary));

        // As in updateHome, the phone is made to report 0.22.0 before the tap, so Home's check
        // after the install passes.
        install("com.dralenia.home", "0.22.0", true);
        activity.findViewById(R.id.btn_update_all).performClick();
        waitFor(() -> text(activity, R.id.text_updates_summary).startsWith("Updated"));

        // The summary counts updated, skipped and failed, then adds one line per failure giving
        // the app name and its message.
        assertEquals("Updated 1, skipped 0, failed 1.\nDralenia Manager: The downloaded file does not match the"
                + " SHA-256 the manifest publishes. It was deleted and nothing was installed.",
                text(activity, R.id.text_updates_summary));
        assertEquals("Current", text(suiteRow(activity, "Dralenia Home"), R.id.suite_state));
        // The button is enabled again after the run, even though one update failed.
        assertTrue(activity.findViewById(R.id.btn_update_all).isEnabled());
    }

    @Test
    public void rollbackInstallsTheSavedCopyAndChecksAgain() throws Exception {
        install("com.dralenia.manager", "1.1.98", true);
        MainActivity activity = updateHome();

        suiteRow(activity, "Dralenia Manager").performLongClick();
        // Manager was never updated in this test, so no rollback copy exists and only a toast is
        // shown.
        assertEquals("No saved copy of Dralenia Manager to roll back to.", ShadowToast.getTextOfLatestToast());

        // The sync time before the rollback, so a later value proves a fresh check ran after the
        // rollback was installed.
        long lastCheck = SiteSync.lastSyncTime;
        suiteRow(activity, "Dralenia Home").performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Rollback installed.".equals(ShadowToast.getTextOfLatestToast()));
        // Then the site is checked again.
        waitFor(() -> SiteSync.lastSyncTime > lastCheck && !shown(activity, R.id.update_progress));
    }

    /** Runs AppUpdater.runUpdate for the synced list's entry, as TaskRunnable 3 does. */
    UpdateOutcome update(String slug, String installed) {
        // The last entry with a matching slug wins; if no slug matches, entry stays null.
        AppManifestEntry entry = null;
        for (Object candidate : ToolCatalog.loadTools(app)) {
            if (slug.equals(((AppManifestEntry) candidate).slug)) {
                entry = (AppManifestEntry) candidate;
            }
        }
        SuiteItem item = new SuiteItem(entry, installed, AppUpdater.packageNameFor(entry), 2);
        return AppUpdater.runUpdate(app, entry, installed, new ProgressListener(new UpdatesFragment(), item, (byte) 0));
    }

    @Test
    public void downloadsAreCheckedBeforeAnythingIsInstalled() throws Exception {
        install("com.dralenia.home", "0.21.0", true);
        byte[] dev = "Dralenia Dev package".getBytes(StandardCharsets.UTF_8);
        byte[] unpaq = "Unpaq package".getBytes(StandardCharsets.UTF_8);
        byte[] polyqon = "PolyQon package, longer than published".getBytes(StandardCharsets.UTF_8);
        byte[] manager = "Dralenia Manager package".getBytes(StandardCharsets.UTF_8);
        byte[] xposed = "PolyQon Xposed package".getBytes(StandardCharsets.UTF_8);
        byte[] rootforge = "RootForge package".getBytes(StandardCharsets.UTF_8);
        serveTools(homeEntry(),
                entry("dralenia-dev", "1.3.0", "dev.apk", dev, sha256(OTHER_KEY), dev.length),
                entry("unpaq", "0.2.0", "unpaq.apk", unpaq, sha256(unpaq), unpaq.length + 5),
                entry("polyqon", "1.0.0", "polyqon.apk", polyqon, sha256(polyqon), polyqon.length - 5),
                entry("dralenia-manager", "1.2.0", "manager.apk", manager, sha256(manager), manager.length),
                entry("polyqon-xposed", "1.0.0", "xposed.apk", xposed, sha256(xposed), xposed.length),
                entry("rootforge", "1.0.0", "rootforge.apk", rootforge, sha256(rootforge), rootforge.length));
        // Writes the live list so that loadTools in update() reads these entries and not the
        // bundled ones.
        SiteSync.syncSite(app);

        // dev publishes the hash of OTHER_KEY, so the hash check fails on the first try.
        assertEquals("The downloaded file does not match the SHA-256 the manifest publishes. It was deleted and"
                + " nothing was installed.", update("dralenia-dev", "1.2.17").message);
        // "Unpaq package" is 13 bytes, but 18 is published, giving "The download was 13 bytes, the
        // manifest says 18."
        assertEquals("The download was " + unpaq.length + " bytes, the manifest says " + (unpaq.length + 5)
                + ". It was deleted and nothing was installed.", update("unpaq", "0.1.34").message);
        // polyqon publishes five bytes fewer than it serves, so the download stops as too large
        // and its partial file is deleted.
        assertEquals("The download was larger than the published file.", update("polyqon", "0.9.494").message);
        assertFalse(new File(app.getCacheDir(), "suite-updates/polyqon.apk").exists());

        // Each archive call sets up one fault in turn: the wrong package, then a version below the
        // published 0.22.0, then a key that differs from the installed app's.
        archive("home.apk", "com.other.app", "0.22.0", TEST_KEY);
        assertEquals("The download is com.other.app, not com.dralenia.home. It was deleted and nothing was installed.",
                update("dralenia-home", "0.21.0").message);
        archive("home.apk", "com.dralenia.home", "0.21.9", TEST_KEY);
        assertEquals("The download is version 0.21.9 but the manifest publishes 0.22.0. It was deleted and nothing"
                + " was installed.", update("dralenia-home", "0.21.0").message);
        archive("home.apk", "com.dralenia.home", "0.22.0", OTHER_KEY);
        assertEquals("The download is signed by a different key than the installed app. It was deleted and nothing"
                + " was installed.", update("dralenia-home", "0.21.0").message);
        UpdateOutcome current = update("dralenia-home", "0.22.0");
        // Installed 0.22.0 equals the published version, so status 2 is returned with an "already"
        // message and no install.
        assertEquals(2, current.status);
        assertEquals("Dralenia Home is already 0.22.0.", current.message);

        // Not installed yet: only the suite's pinned key is trusted, and an app without one is refused.
        archive("manager.apk", "com.dralenia.manager", "1.2.0", TEST_KEY);
        // With installed null, only the suite's pinned key is accepted. A TEST_KEY signature is
        // refused for com.dralenia.manager with status 4.
        UpdateOutcome unknown = update("dralenia-manager", null);
        assertEquals(4, unknown.status);
        assertTrue(((String) unknown.message).startsWith("The download is not signed with the suite key for com.dralenia.manager"));
        archive("xposed.apk", "com.polyqon.xposed", "1.0.0", TEST_KEY);
        assertTrue(((String) update("polyqon-xposed", null).message).startsWith("No pinned signer is known for com.polyqon.xposed"));
        // An app the hub has no package name for cannot be checked at all.
        assertEquals("No package name is known for rootforge, so the download cannot be verified. Nothing was"
                + " installed.", update("rootforge", null).message);
    }
}

/*
 * The device checks as the app runs them: the root pill of MainActivity (su from PATH, the stubs/
 * stand-in answering as root), the catalog run (DispatchTask 9) for PolyQon and the default home
 * app, and the rules under them: a PolyQon provider that is absent, empty or at version 0, and a su
 * that refuses or answers too late. The last two put their own su in <hub.build>/su-bin, which
 * the test run puts first on PATH.
 */
package com.dralenia.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.polyqon.app.ThemeProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import unnamed.DispatchTask;
import unnamed.PolyqonPalette;
import unnamed.SyncChecks;
import unnamed.SyncStatus;
import unnamed.ThemeReader;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SyncChecksTest extends SectionTestBase {
    /**
     * The path is <hub.build>/su-bin/su, with "target" used when the property is unset. Any script
     * written here is found on PATH ahead of other su programs.
     */
    File fakeSu = new File(new File(System.getProperty("hub.build", "target"), "su-bin"), "su");

    @After
    public void removeFakeSu() {
        // Deleting the script after each test lets the other tests reach the su further along
        // PATH. A missing file only makes delete() return false.
        fakeSu.delete();
    }

    void useSu(String body) throws Exception {
        // The folder may not exist yet on a fresh build. Without the executable bit, the PATH
        // lookup could not run the script.
        fakeSu.getParentFile().mkdirs();
        Files.writeString(fakeSu.toPath(), "#!/bin/sh\n" + body + "\n");
        fakeSu.setExecutable(true);
    }

    SyncStatus catalogStatus(String toolId) {
        // run() is called directly, so the checks finish on this thread before the cache is read.
        // The cast assumes that entries for tool ids are SyncStatus values.
        new DispatchTask(app, null, (byte) 9).run();
        return (SyncStatus) SyncChecks.cache.get(toolId);
    }

    @Test
    public void rootPillShowsRootFromSu() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        TextView pill = a.findViewById(R.id.root_pill_text);
        // This polls for up to 200 × 20 ms = 4 s while the pill still shows the checking text.
        // Idling the main looper runs the posted update that changes it.
        for (int i = 0; i < 200 && pill.getText().toString().equals(app.getString(R.string.root_pill_checking)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.root_pill_rooted), pill.getText().toString());
        // The controller is taken to destroy, so the activity's lifecycle is closed before the
        // next test.
        c.pause().stop().destroy();
    }

    @Test
    public void suThatRefusesOrAnswersTooLateMeansNoRoot() throws Exception {
        // Exit code 1 with a message on stderr must count as no root, with both the no-root
        // summary and the fix text.
        useSu("echo 'Permission denied' >&2; exit 1");
        SyncStatus refused = SyncChecks.checkRoot(app);
        assertEquals("CHECK", refused.state);
        assertEquals(app.getString(R.string.sync_issue_no_root), refused.summary);
        assertEquals(app.getString(R.string.sync_fix_no_root), refused.detail);

        useSu("sleep 4; echo 'uid=0(root)'");
        long start = System.currentTimeMillis();
        assertEquals("CHECK", SyncChecks.checkRoot(app).state);
        // The script answers as root only after 4 s. checkRoot must return CHECK within 3.5 s, so
        // it gives up on a late answer.
        assertTrue(System.currentTimeMillis() - start < 3500);
    }

    @Test
    public void polyqonWithAPaletteIsSyncedAndReadIntoThePalette() {
        ThemeProvider.install();
        assertEquals("SYNCED", catalogStatus("polyqon").state);
        PolyqonPalette palette = ThemeReader.readPalette(app);
        // The colors are full ARGB ints with an opaque alpha byte.
        assertEquals(0xFFFF6A3D, palette.accent);
        assertEquals(0xFF8B5CF6, palette.secondary);
        assertEquals("squircle", palette.name);
        assertTrue(palette.timestamp > 0);
    }

    @Test
    public void polyqonAbsentEmptyOrVersionZeroGivesNoPalette() {
        SyncStatus absent = SyncChecks.checkPolyqonApp(app);
        assertEquals("CHECK", absent.state);
        assertEquals(app.getString(R.string.sync_issue_polyqon_no_provider), absent.summary);
        // With no provider installed, readPalette yields null rather than throwing.
        assertNull(ThemeReader.readPalette(app));

        ThemeProvider provider = ThemeProvider.install();
        ContentValues v0 = new ContentValues();
        v0.put("version", 0);
        provider.update(ThemeReader.themeUri, v0, null, null);
        // A row whose version is 0 is treated like no palette at all.
        assertNull(ThemeReader.readPalette(app));

        provider.delete(ThemeReader.themeUri, null, null);
        assertNull(ThemeReader.readPalette(app));
        // Once the row is deleted, the catalog run reports a missing row, which is a different
        // summary from a missing provider.
        SyncStatus empty = catalogStatus("polyqon");
        assertEquals("CHECK", empty.state);
        assertEquals(app.getString(R.string.sync_issue_polyqon_no_row), empty.summary);
        assertEquals(app.getString(R.string.sync_fix_polyqon_open), empty.detail);
    }

    @Test
    public void defaultHomeIsSyncedOnlyForDraleniaHome() {
        SyncStatus other = SyncChecks.checkDefaultHome(app);
        assertEquals("CHECK", other.state);
        // When no home activity resolves, the summary is formatted with "—" in place of a name.
        assertEquals(app.getString(R.string.sync_issue_not_default_home, "—"), other.summary);

        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.dralenia.home";
        home.activityInfo.name = "com.dralenia.home.Launcher";
        // Registering this ResolveInfo for the MAIN/HOME intent makes com.dralenia.home the
        // resolved home, which checkDefaultHome accepts as SYNCED.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        assertEquals("SYNCED", SyncChecks.checkDefaultHome(app).state);
    }
}

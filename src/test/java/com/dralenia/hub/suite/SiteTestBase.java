/*
 * What the Tools and Updates tests share: the stand-in web server (stubs' SiteServer) serving the
 * files a test writes, clean sync state between tests, apps installed in Robolectric's package
 * manager, MainActivity opened at a tab, and waiting for the background syncs and checks.
 */
package com.dralenia.hub.suite;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenia.hub.MainActivity;
import com.dralenia.hub.stubs.SiteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.CatalogSync;
import unnamed.SiteSync;
import unnamed.SyncChecks;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class SiteTestBase {
    public static final String SITE = "www.toolsite.example";
    public static final String FILES = "www.hubsite.example";
    /** A signer the tests give installed apps and downloads; not the suite's pinned key. */
    public static final byte[] TEST_KEY = "test signing certificate".getBytes(StandardCharsets.UTF_8);

    /** The APKs the device holds, one per installed package, as stubs/pm answers them. */
    public static final File DEVICE_APKS = new File(System.getenv("HUB_DEVICE_APKS"));
    public static File siteRoot;
    public static SiteServer server;

    public Application app;
    public ShadowPackageManager packages;
    /** The activity open() opened last. */
    public ActivityController<MainActivity> controller;

    @Before
    public void cleanState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        packages = shadowOf(app.getPackageManager());
        // HubApp queued a sync when the application was made, before the server ran; it must be
        // over before this test's files and sync state are set up.
        drainSiteSync();
        siteRoot = Files.createTempDirectory("site").toFile();
        server = SiteServer.start(siteRoot);
        new File(app.getFilesDir(), "versions.live.json").delete();
        new File(app.getFilesDir(), "site-stamp.live.txt").delete();
        synchronized (SiteSync.class) {
            SiteSync.cachedResult = null;
            SiteSync.cachedKey = null;
        }
        SiteSync.syncStarted = false;
        SiteSync.lastSyncTime = 0L;
        synchronized (CatalogSync.class) {
            CatalogSync.syncing = false;
            CatalogSync.lastSyncAt = 0L;
        }
        synchronized (SyncChecks.class) {
            SyncChecks.cache.clear();
            SyncChecks.lastRun = 0L;
        }
        app.getSharedPreferences("hub_prefs", 0).edit().putString("tutorial_seen_version", "0.19.40").commit();
        wipe(DEVICE_APKS);
        DEVICE_APKS.mkdirs();
    }

    @After
    public void stopSite() throws Exception {
        drainSiteSync();
        waitFor(() -> !CatalogSync.syncing);
        server.close();
        wipe(siteRoot);
        siteRoot.delete();
    }

    static void wipe(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                wipe(f);
            }
            f.delete();
        }
    }

    /** Writes a file the stand-in server answers https://host/path with. */
    public static void serve(String host, String path, byte[] body) throws Exception {
        File file = new File(new File(siteRoot, host), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
    }

    public static void serve(String host, String path, String body) throws Exception {
        serve(host, path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** The site's download list and, when stamp is non-null, its revision stamp. */
    public static void serveList(String json, String stamp) throws Exception {
        serve(SITE, "/assets/versions.json", json);
        if (stamp != null) {
            serve(SITE, "/site-version.txt", stamp);
        }
    }

    public static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * An app in Robolectric's package manager, with a launcher activity when launchable; its APK,
     * the file its sourceDir names, is put in DEVICE_APKS.
     */
    public PackageInfo install(String packageName, String version, boolean launchable) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        File apk = new File(DEVICE_APKS, packageName + ".apk");
        Files.write(apk.toPath(), (packageName + " " + version + " package").getBytes(StandardCharsets.UTF_8));
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.signatures = new Signature[] {new Signature(TEST_KEY)};
        packages.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
        return info;
    }

    /** What the package parser reports for the file AppUpdater downloads to name in its cache. */
    public void archive(String name, String packageName, String version, byte[] signer) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.signatures = new Signature[] {new Signature(signer)};
        File file = new File(new File(app.getCacheDir(), "suite-updates"), name);
        packages.setPackageArchiveInfo(file.getAbsolutePath(), info);
    }

    public MainActivity open(int tab) {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tab", tab)).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the queued site syncs (SiteSync's single worker) to finish. */
    public static void drainSiteSync() throws Exception {
        SiteSync.executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    /** Runs the main looper until done holds; background work posts its results there. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000L;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for background work");
            }
            Thread.sleep(20L);
        }
    }

    /** The list's rows, laid out tall enough to hold every row. */
    public static List<View> rows(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The row whose view with id nameId reads name. */
    public static View row(RecyclerView list, int nameId, String name) {
        for (View row : rows(list)) {
            if (name.equals(text(row, nameId))) {
                return row;
            }
        }
        throw new AssertionError("no row named " + name);
    }

    public static String text(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("no view " + id, view instanceof TextView);
        return ((TextView) view).getText().toString();
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static boolean shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }
}

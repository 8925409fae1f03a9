/*
 * On process start, flags the application as started, applies the stored theme mode and launcher
 * icon, then queues a DispatchTask with the application context on SiteSync's executor.
 * applyThemeMode can also run on its own with any Context, reading the same "hub_prefs" file.
 */
package com.dralenia.hub;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

import unnamed.ColorScheme;
import unnamed.DelegateList;
import unnamed.DelegateRegistry;
import unnamed.DispatchTask;
import unnamed.NightModeDelegate;
import unnamed.Prefs;
import unnamed.SiteSync;
import unnamed.SnapshotIterator;

/** Application entry point: applies theme and launcher icon settings when the process starts. */
public class HubApp extends Application {
    /** Set once the Application has been created. */
    public static boolean started;
    public static boolean configured;

    @Override public final void onCreate() {
        super.onCreate();
        started = true;
        applyThemeMode(this);
        // With no stored choice, the icon value falls back to "original".
        Prefs.applyLauncherIcon(this, getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getString("launcher_icon", "original"));
        Context applicationContext = getApplicationContext();
        SiteSync.executor.execute(new DispatchTask(applicationContext, null, (byte) 7));
    }

    /**
     * Maps the stored theme preference to a night mode, pushes it to every
     * live delegate when it changed, then applies the color scheme.
     */
    public static void applyThemeMode(Context context) {
        int nightMode;
        // Stored 1 gives 1, stored 2 gives 2, and anything else, including 0 or a missing key,
        // gives -1.
        switch (context.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getInt("theme_mode", 0)) {
            case 1:
                nightMode = 1;
                break;
            case 2:
                nightMode = 2;
                break;
            default:
                nightMode = -1;
                break;
        }
        int currentMode = DelegateRegistry.defaultNightMode;
        // Delegates are only updated and notified when the mode actually changes, so re-applying
        // the same preference leaves them alone.
        if (currentMode != nightMode) {
            if (nightMode == -1 || nightMode == 0 || nightMode == 1 || nightMode == 2) {
                if (currentMode != nightMode) {
                    DelegateRegistry.defaultNightMode = nightMode;
                    // The lock is held for the whole walk so the delegate list is not changed
                    // while it is iterated.
                    synchronized (DelegateRegistry.lock) {
                        DelegateList delegates = DelegateRegistry.activeDelegates;
                        SnapshotIterator iterator = new SnapshotIterator(delegates);
                        while (iterator.hasNext()) {
                            DelegateRegistry delegate = (DelegateRegistry) ((WeakReference) iterator.next()).get();
                            // Delegates already garbage-collected leave a cleared weak reference
                            // and are skipped.
                            if (delegate != null) {
                                ((NightModeDelegate) delegate).applyNightMode(true, true);
                            }
                        }
                    }
                }
            } else {
                Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
            }
        }
        // The color scheme is applied even when the night mode was unchanged.
        ColorScheme.apply(Prefs.readColorScheme(context));
    }
}

/*
 * One Runnable for several small jobs; the kind byte picks the job and what target and payload
 * are. 1 removes MainActivity's splash overlay once it has played; 4 hands a PulseView status line
 * to the view's listener; 6 opens the keyboard for the search field; 7 syncs the site's download
 * list (SiteSync.syncSite) and then posts the optional callback to the main thread; 8 runs an update
 * started from a tool card; 9 runs the tools' catalog checks into SyncChecks.cache and posts the
 * callback; 11 runs the updates screen's check and posts the result to its handler as HubTask 11.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.List;

public final class DispatchTask implements Runnable {
    public final byte kind;
    public final Object target;
    public final Object payload;

    public DispatchTask(Object target, Object payload, byte kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                View splash = (View) payload;
                ViewGroup parent = (ViewGroup) splash.getParent();
                if (parent != null) {
                    parent.removeView(splash);
                }
                return;
            }
            case 4: {
                PulseView view = (PulseView) target;
                // The view may have been destroyed between the post and this run.
                if (!view.destroyed && view.listener != null) {
                    view.listener.activity.setStatusText((String) payload);
                }
                return;
            }
            case 6: {
                View input = (View) payload;
                InputMethodManager keyboard = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (keyboard != null) {
                    keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            case 7: {
                SiteSync.syncSite((Context) target);
                if (payload != null) {
                    new Handler(Looper.getMainLooper()).post((Runnable) payload);
                }
                return;
            }
            case 8: {
                StatusClickListener click = (StatusClickListener) target;
                Context context = (Context) payload;
                BehaviorHolder holder = (BehaviorHolder) click.adapter.installCache;
                ToolsFragment fragment = (ToolsFragment) holder.target;
                AppManifestEntry entry = (AppManifestEntry) click.payload;
                UpdateOutcome result = AppUpdater.runUpdate(context, entry, (String) click.extra,
                        new ProgressListener(holder, click.info, (byte) 2));
                String message = result.message;
                Analytics.log(context, "update", entry.displayName + ": " + Defaults.describe(result.status), message);
                // The card keeps the result as its update label, and the reload shows the new
                // install state.
                fragment.mainHandler.post(new TaskRunnable(holder, click.info, message, (byte) 2));
                fragment.mainHandler.post(new SyncCallback(fragment, (byte) 1));
                return;
            }
            case 9: {
                Context context = (Context) target;
                HashMap results = new HashMap();
                try {
                    for (ToolInfo tool : (List<ToolInfo>) AppCatalog.getApps()) {
                        SyncStatus status;
                        if ("desktop".equals(tool.kind)) {
                            status = new SyncStatus("DESKTOP", null, null);
                        } else if (!AppCatalog.findInstalledPackage(context, tool).installed) {
                            status = new SyncStatus("MISSING", null, null);
                        } else if ("dralenia_home".equals(tool.id)) {
                            status = SyncChecks.checkDefaultHome(context);
                        } else if ("dralenia_manager".equals(tool.id)) {
                            status = SyncChecks.checkRoot(context);
                        } else if ("polyqon".equals(tool.id)) {
                            status = SyncChecks.checkPolyqonApp(context);
                        } else {
                            status = new SyncStatus("SYNCED", null, null);
                        }
                        results.put(tool.id, status);
                    }
                    synchronized (SyncChecks.class) {
                        SyncChecks.cache.putAll(results);
                        SyncChecks.lastRun = System.currentTimeMillis();
                    }
                    // Posted while the run still counts as going, so the reload it makes starts no
                    // second run.
                    if (payload != null) {
                        new Handler(Looper.getMainLooper()).post((Runnable) payload);
                    }
                } finally {
                    // Cleared even when a check throws, so a later reload can start a new run.
                    synchronized (CatalogSync.class) {
                        CatalogSync.syncing = false;
                        CatalogSync.lastSyncAt = System.currentTimeMillis();
                    }
                }
                return;
            }
            default: {
                UpdatesFragment fragment = (UpdatesFragment) target;
                UpdateResult result = SiteSync.syncSite((Context) payload);
                fragment.handler.post(new HubTask(fragment, result, (byte) 11));
                return;
            }
        }
    }
}

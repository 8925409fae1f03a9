/*
 * Each kind does a different job: refreshing the tools header, or running app updates for the
 * updates screen. Kinds 3 and 4 work as a pair. Kind 3 runs one update on whatever thread executes
 * it, then posts kind 4 to the fragment's handler to record the result and refresh the list. The
 * default kind runs a batch of updates one after another, posting each start, each result and a
 * final summary through that same handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runnable whose work is chosen by {@code kind}; the three objects are interpreted per kind.
 */
public final class TaskRunnable implements Runnable {

    public final byte kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public TaskRunnable(Object target, Object payload, Object extra, byte kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Object failure;
        switch (this.kind) {
            case 2:
                BehaviorHolder behaviorHolder2 = (BehaviorHolder) this.target;
                ToolInfo toolInfo = (ToolInfo) this.payload;
                String override = (String) this.extra;
                ToolsFragment toolsFragment = (ToolsFragment) behaviorHolder2.target;
                // Nothing changes when the fragment is not ready or has no adapter.
                if (!toolsFragment.isAdded()) {
                    return;
                }
                PlaygroundToolAdapter adapter = toolsFragment.adapter;
                if (adapter != null) {
                    adapter.headerText = toolInfo.id;
                    adapter.updateOverride = override;
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 3:
                UpdatesFragment updatesFragment = (UpdatesFragment) this.target;
                Context context = (Context) this.payload;
                SuiteItem update = (SuiteItem) this.extra;
                // runUpdate runs on the thread executing this task and reports progress through a
                // kind-0 ProgressListener.
                AlertDialogBuilderBase runUpdate = AppUpdater.runUpdate(context, update.entry, update.installedVersion, new ProgressListener(updatesFragment, update, (byte) 0));
                // The result is posted to the handler as kind 4, so list and UI updates happen
                // there.
                updatesFragment.handler.post(new TaskRunnable(updatesFragment, update, runUpdate, (byte) 4));
                return;
            case 4:
                UpdatesFragment updatesFragment2 = (UpdatesFragment) this.target;
                SuiteItem update2 = (SuiteItem) this.payload;
                AlertDialogBuilderBase alertDialogBuilderBase = (AlertDialogBuilderBase) this.extra;
                // If the fragment is no longer ready, the result is dropped and updating stays
                // true.
                if (!updatesFragment2.isAdded()) {
                    return;
                }
                update2.busy = false;
                AppManifestEntry appManifestEntry = update2.entry;
                String message = (String) alertDialogBuilderBase.message;
                update2.message = message;
                Analytics.log(updatesFragment2.getContext(), "update", appManifestEntry.displayName + ": " + Defaults.describe(alertDialogBuilderBase.status), message);
                // After the reload, the message is copied onto every listed entry with the same
                // package name. The status therefore shows on matching rows even when they are
                // different objects from update2.
                updatesFragment2.reloadEntries();
                Iterator it = updatesFragment2.entries.iterator();
                while (it.hasNext()) {
                    SuiteItem update3 = (SuiteItem) it.next();
                    if (update3.entry.slug.equals(appManifestEntry.slug)) {
                        update3.message = message;
                    }
                }
                updatesFragment2.adapter.notifyDataSetChanged();
                return;
            default:
                UpdatesFragment updatesFragment3 = (UpdatesFragment) this.target;
                ArrayList items = (ArrayList) this.payload;
                Context context2 = (Context) this.extra;
                Handler handler = updatesFragment3.handler;
                // Class 0 counts as a success and 1 as skipped; anything else adds "label:
                // message" to failures. For example, three items classed 0, 1 and 2 give 1
                // success, 1 skipped and one failure.
                int successCount = 0;
                int skippedCount = 0;
                ArrayList failures = new ArrayList();
                Iterator it2 = items.iterator();
                while (it2.hasNext()) {
                    SuiteItem update4 = (SuiteItem) it2.next();
                    // Each item gets a kind-13 HubTask posted before its update and an
                    // ItemResultTask after it, so the handler sees each start and result in order.
                    handler.post(new HubTask(updatesFragment3, update4, (byte) 13));
                    AlertDialogBuilderBase runUpdate2 = AppUpdater.runUpdate(context2, update4.entry, update4.installedVersion, new ProgressListener(updatesFragment3, update4, (byte) 1));
                    String resultMessage = (String) runUpdate2.message;
                    int classify = Defaults.classify(runUpdate2.status);
                    if (classify != 0) {
                        if (classify != 1) {
                            failure = update4.entry.displayName + ": " + resultMessage;
                        } else {
                            failure = null;
                            skippedCount++;
                        }
                    } else {
                        failure = null;
                        successCount++;
                    }
                    if (failure != null) {
                        failures.add(failure);
                    }
                    handler.post(new ItemResultTask(updatesFragment3, update4, resultMessage, (byte) 2));
                }
                // Posted last, so the summary runs after every item's result task.
                handler.post(new SummaryTask(updatesFragment3, successCount, skippedCount, failures));
                return;
        }
    }
}

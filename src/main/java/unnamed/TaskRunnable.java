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
                BehaviorHolder holder = (BehaviorHolder) this.target;
                ToolInfo toolInfo = (ToolInfo) this.payload;
                String override = (String) this.extra;
                ToolsFragment toolsFragment = (ToolsFragment) holder.target;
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
                UpdateOutcome result = AppUpdater.runUpdate(context, update.entry, update.installedVersion, new ProgressListener(updatesFragment, update, (byte) 0));
                // The result is posted to the handler as kind 4, so list and UI updates happen
                // there.
                updatesFragment.handler.post(new TaskRunnable(updatesFragment, update, result, (byte) 4));
                return;
            case 4:
                UpdatesFragment fragment = (UpdatesFragment) this.target;
                SuiteItem item = (SuiteItem) this.payload;
                UpdateOutcome outcome = (UpdateOutcome) this.extra;
                // If the fragment is no longer ready, the result is dropped and updating stays
                // true.
                if (!fragment.isAdded()) {
                    return;
                }
                item.busy = false;
                AppManifestEntry entry = item.entry;
                String message = outcome.message;
                item.message = message;
                Analytics.log(fragment.getContext(), "update", entry.displayName + ": " + Defaults.describe(outcome.status), message);
                // After the reload, the message is copied onto every listed entry with the same
                // package name. The status therefore shows on matching rows even when they are
                // different objects from item.
                fragment.reloadEntries();
                Iterator it = fragment.entries.iterator();
                while (it.hasNext()) {
                    SuiteItem listed = (SuiteItem) it.next();
                    if (listed.entry.slug.equals(entry.slug)) {
                        listed.message = message;
                    }
                }
                fragment.adapter.notifyDataSetChanged();
                return;
            default:
                UpdatesFragment batchFragment = (UpdatesFragment) this.target;
                ArrayList items = (ArrayList) this.payload;
                Context appContext = (Context) this.extra;
                Handler handler = batchFragment.handler;
                // Class 0 counts as a success and 1 as skipped; anything else adds "label:
                // message" to failures. For example, three items classed 0, 1 and 2 give 1
                // success, 1 skipped and one failure.
                int successCount = 0;
                int skippedCount = 0;
                ArrayList failures = new ArrayList();
                Iterator pending = items.iterator();
                while (pending.hasNext()) {
                    SuiteItem batchItem = (SuiteItem) pending.next();
                    // Each item gets a kind-13 HubTask posted before its update and an
                    // ItemResultTask after it, so the handler sees each start and result in order.
                    handler.post(new HubTask(batchFragment, batchItem, (byte) 13));
                    UpdateOutcome batchResult = AppUpdater.runUpdate(appContext, batchItem.entry, batchItem.installedVersion, new ProgressListener(batchFragment, batchItem, (byte) 1));
                    String resultMessage = batchResult.message;
                    int resultClass = Defaults.classify(batchResult.status);
                    if (resultClass != 0) {
                        if (resultClass != 1) {
                            failure = batchItem.entry.displayName + ": " + resultMessage;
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
                    handler.post(new ItemResultTask(batchFragment, batchItem, resultMessage, (byte) 2));
                }
                // Posted last, so the summary runs after every item's result task.
                handler.post(new SummaryTask(batchFragment, successCount, skippedCount, failures));
                return;
        }
    }
}

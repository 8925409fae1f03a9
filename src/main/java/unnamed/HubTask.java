/*
 * A Runnable whose kind picks the job: 3 writes a playground line to the activity log with the
 * application context; 11 ends an update check on the updates screen (posted by DispatchTask 11);
 * 13 marks a suite row as started in an update-all run; 14 installs a saved rollback copy on the
 * updates screen's executor and posts the outcome as a RollbackResultRunnable.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dralenia.hub.R;

import java.io.File;

public final class HubTask implements Runnable {
    public final byte kind;
    public final Object target;
    public final Object payload;

    public HubTask(Object target, Object payload, byte kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                Analytics.log((Context) target, "play", (String) payload, "Playground");
                return;
            case 11: {
                UpdatesFragment fragment = (UpdatesFragment) target;
                UpdateResult result = (UpdateResult) payload;
                fragment.checking = false;
                if (!fragment.isAdded()) {
                    return;
                }
                fragment.progressIndicator.setVisibility(View.GONE);
                fragment.reloadEntries();
                // A failed fetch keeps the list shown; the summary line says why it is not new.
                if (result.error != null && fragment.summaryText != null) {
                    fragment.summaryText.setText(result.error);
                }
                return;
            }
            case 13: {
                UpdatesFragment fragment = (UpdatesFragment) target;
                SuiteItem item = (SuiteItem) payload;
                item.busy = true;
                if (fragment.isAdded()) {
                    item.message = fragment.getString(R.string.suite_update_starting);
                    fragment.adapter.notifyDataSetChanged();
                }
                return;
            }
            default: {
                ValueHolder owner = (ValueHolder) target;
                File copy = (File) payload;
                UpdatesFragment fragment = (UpdatesFragment) owner.value;
                Context context = fragment.getContext();
                boolean success;
                if (HubPrefs.canInstallSilently()) {
                    RootCommandResult r = HubPrefs.installSilently(copy.getAbsolutePath());
                    success = r.success && r.exitCode == 0
                            && r.output.toLowerCase(java.util.Locale.ROOT).contains("success");
                } else {
                    success = context != null && AccentNames.openInstaller(context, copy);
                }
                fragment.handler.post(new RollbackResultRunnable(owner, success));
                return;
            }
        }
    }
}

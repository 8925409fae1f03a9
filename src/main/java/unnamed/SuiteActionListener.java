/*
 * The buttons of a suite row on the updates screen; kind 0 updates the app (TaskRunnable 3 on the
 * screen's executor), 1 opens it (its launcher activity, else its app info page), 2 shows the
 * list's notes for it in a dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dralenia.hub.R;

public final class SuiteActionListener implements View.OnClickListener {
    public final SuiteListAdapter adapter;
    public final SuiteItem item;
    public final byte kind;

    public SuiteActionListener(SuiteListAdapter adapter, SuiteItem item, byte kind) {
        this.adapter = adapter;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        UpdatesFragment fragment = (UpdatesFragment) ((ValueHolder) adapter.listener).value;
        if (!fragment.isAdded()) {
            return;
        }
        Context context = fragment.requireContext();
        switch (kind) {
            case 0:
                // Nothing starts twice for one row, or after onPause has dropped the executor.
                if (item.busy || fragment.executor == null) {
                    return;
                }
                item.busy = true;
                item.message = fragment.getString(R.string.suite_update_starting);
                adapter.notifyDataSetChanged();
                fragment.executor.execute(new TaskRunnable(fragment, context.getApplicationContext(), item, (byte) 3));
                return;
            case 1:
                String packageName = (String) item.openTarget;
                if (!Prefs.canLaunch(context, packageName)) {
                    Prefs.hasInfoScreen(context, packageName);
                }
                return;
            default:
                AppManifestEntry entry = item.entry;
                // The "what's new" lines come first; the plain notes stand in when there are none.
                String notes = entry.whatsNew != null && !entry.whatsNew.isEmpty() ? entry.whatsNew
                        : entry.notes != null && !entry.notes.isEmpty() ? entry.notes
                        : fragment.getString(R.string.suite_notes_none);
                String version = entry.version != null && !entry.version.isEmpty() ? entry.version : entry.fallbackVersion;
                new MaterialAlertDialogBuilder(fragment.requireActivityContext())
                        .setTitle(entry.displayName + " " + version)
                        .setMessage(notes)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
        }
    }
}

/*
 * A long press on a suite row offers to roll the app back to the copy AppUpdater saved before its
 * last update; the confirm button hands the copy to ThemeDialogClickListener. With no saved copy
 * it says so in a toast.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dralenia.hub.R;

import java.io.File;

public final class SuiteLongClickListener implements View.OnLongClickListener {
    public final SuiteListAdapter adapter;
    public final SuiteItem item;

    public SuiteLongClickListener(SuiteListAdapter adapter, SuiteItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        ValueHolder owner = (ValueHolder) adapter.listener;
        UpdatesFragment fragment = (UpdatesFragment) owner.value;
        if (!fragment.isAdded()) {
            return false;
        }
        Context context = fragment.requireContext();
        String packageName = AppUpdater.packageNameFor(item.entry);
        // The same place AppUpdater.saveRollbackApk writes to.
        File copy = packageName == null ? null
                : new File(new File(context.getExternalFilesDir(null), "rollback"), packageName + ".apk");
        if (copy == null || !copy.isFile()) {
            Toast.makeText(context, fragment.getString(R.string.suite_rollback_none, item.entry.displayName), Toast.LENGTH_SHORT).show();
            return true;
        }
        new MaterialAlertDialogBuilder(fragment.requireActivityContext())
                .setTitle(fragment.getString(R.string.suite_rollback_title, item.entry.displayName))
                .setMessage(R.string.suite_rollback_message)
                .setPositiveButton(R.string.suite_rollback_confirm, new ThemeDialogClickListener(owner, copy))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}

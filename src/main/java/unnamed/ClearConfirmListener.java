/*
 * The Clear button of the clear-activity dialog, on the screen that asked: kind 0 for the
 * activity log (ActivityFragment), which then shows its empty list, kind 1 for the settings
 * screen (SettingsFragment), which confirms with a toast. Either way the stored log is emptied.
 */
package unnamed;

import android.content.DialogInterface;

import com.dralenia.hub.R;

public final class ClearConfirmListener implements DialogInterface.OnClickListener {
    public final BaseFragment owner;
    public final byte kind;

    public ClearConfirmListener(BaseFragment owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Analytics.clearLog(owner.requireContext());
        if (kind == 0) {
            ((ActivityFragment) owner).reload();
        } else {
            Prefs.showToast(owner.requireContext(), owner.getString(R.string.activity_cleared));
        }
    }
}

/*
 * One click listener for several screens; kind picks the job and what target is cast to. Kind 3
 * flips the developer-mode switch of More's row, kind 4 opens the document picker for a design
 * pack, kind 7 closes search, kind 8 empties the search field, kind 9 reloads the tools list, kind
 * 10 opens the section whose tab number a More row carries as its tag, and kind 12 runs every
 * pending update in the background.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dralenia.hub.MainActivity;
import com.dralenia.hub.SearchActivity;

import java.util.ArrayList;

public final class ClickListener implements View.OnClickListener {
    public final byte kind;
    public final Object target;

    public ClickListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
                // A tap anywhere on the row flips the switch, whose own listener does the rest.
                ((CompoundButton) target).toggle();
                return;
            case 4:
                // The picked document comes back to MoreFragment.onActivityResult as request 4201.
                Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                pick.setType("*/*");
                ((MoreFragment) target).startActivityForResult(pick, 4201);
                return;
            case 7:
                ((SearchActivity) target).finish();
                return;
            case 8:
                // Emptying the field makes the search watcher list every entry again.
                ((EditText) target).setText("");
                return;
            case 9:
                ((ToolsFragment) target).reloadTools();
                return;
            case 10:
                ((MainActivity) ((MoreFragment) target).requireActivity()).selectTab((Integer) view.getTag());
                return;
            default:
                UpdatesFragment updates = (UpdatesFragment) target;
                // Nothing starts while a batch is running or after onPause has dropped the
                // executor.
                if (updates.updating || updates.executor == null) {
                    return;
                }
                ArrayList pending = new ArrayList();
                for (Object entry : updates.entries) {
                    if (((SuiteItem) entry).hasUpdate()) {
                        pending.add(entry);
                    }
                }
                if (pending.isEmpty()) {
                    return;
                }
                updates.updating = true;
                updates.refreshList();
                // Any kind above 4 runs TaskRunnable's batch of updates, one after another.
                updates.executor.execute(new TaskRunnable(updates, pending,
                        updates.requireContext().getApplicationContext(), (byte) 5));
                return;
        }
    }
}

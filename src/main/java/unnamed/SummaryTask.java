/*
 * Ends an update-all run on the main thread: clears the updating flag, reloads the rows so they
 * show the versions now installed, and puts the counts and each failure in the summary line.
 */
package unnamed;

import android.text.TextUtils;

import com.dralenia.hub.R;

import java.util.ArrayList;

public final class SummaryTask implements Runnable {
    public final UpdatesFragment fragment;
    public final int successCount;
    public final int skippedCount;
    /** "label: message" for each failed update. */
    public final ArrayList failures;

    public SummaryTask(UpdatesFragment fragment, int successCount, int skippedCount, ArrayList failures) {
        this.fragment = fragment;
        this.successCount = successCount;
        this.skippedCount = skippedCount;
        this.failures = failures;
    }

    @Override
    public final void run() {
        fragment.updating = false;
        if (!fragment.isAdded()) {
            return;
        }
        fragment.reloadEntries();
        String summary = fragment.getString(R.string.suite_update_all_done, successCount, skippedCount, failures.size());
        if (!failures.isEmpty()) {
            summary = summary + "\n" + TextUtils.join("\n", failures);
        }
        if (fragment.summaryText != null) {
            fragment.summaryText.setText(summary);
        }
    }
}

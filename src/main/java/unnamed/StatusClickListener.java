/*
 * Taps on a tool card's status parts; kind 0 is the "Update to X" button, which runs the update in
 * the background (DispatchTask 8 on the tools screen's executor) while the button shows its
 * progress; kind 1 is the sync detail line, which shows the check's finding and fix in full.
 */
package unnamed;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dralenia.hub.R;

public final class StatusClickListener implements View.OnClickListener {
    public final PlaygroundToolAdapter adapter;
    public final ToolInfo info;
    /** The AppManifestEntry to install for kind 0, the row's ItemState for kind 1. */
    public final Object payload;
    /** The installed version for kind 0, the SyncStatus shown for kind 1. */
    public final Object extra;
    public final byte kind;

    public StatusClickListener(PlaygroundToolAdapter adapter, ToolInfo info, Object payload, Object extra, byte kind) {
        this.adapter = adapter;
        this.info = info;
        this.payload = payload;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        BehaviorHolder holder = (BehaviorHolder) adapter.installCache;
        ToolsFragment fragment = (ToolsFragment) holder.target;
        if (!fragment.isAdded()) {
            return;
        }
        switch (kind) {
            case 0:
                // onPause drops the executor; a card tapped after that starts nothing.
                if (fragment.executor == null) {
                    return;
                }
                new TaskRunnable(holder, info, fragment.getString(R.string.tool_updating), (byte) 2).run();
                fragment.executor.execute(new DispatchTask(this, fragment.requireContext().getApplicationContext(), (byte) 8));
                return;
            default:
                SyncStatus sync = (SyncStatus) extra;
                String text = sync.detail == null || sync.detail.isEmpty() ? sync.summary : sync.summary + "\n\n" + sync.detail;
                new MaterialAlertDialogBuilder(fragment.requireActivityContext())
                        .setTitle(info.name)
                        .setMessage(text)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
        }
    }
}

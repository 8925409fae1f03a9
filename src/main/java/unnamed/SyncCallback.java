/*
 * Main-thread work for the tools screen, by kind: 0 plays the one-time entrance of the visible
 * tool cards, 1 reloads the list after a background sync or check has finished (DispatchTask 7 and
 * 9 post it to the main thread).
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SyncCallback implements Runnable {
    public final ToolsFragment fragment;
    public final byte kind;

    public SyncCallback(ToolsFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                fragment.autoLoadDone = true;
                RecyclerView list = fragment.toolsList;
                if (list == null || !fragment.isAdded()) {
                    return;
                }
                String style = Haptics.animationMode(list.getContext());
                for (int i = 0; i < list.getChildCount(); i++) {
                    View card = list.getChildAt(i);
                    Haptics.animateEntrance(card, i, style);
                }
                return;
            default:
                // The fragment may have left the screen while the sync ran.
                if (fragment.isAdded()) {
                    fragment.reloadTools();
                }
                return;
        }
    }
}

/* A tap on one dock entry: the dock's listener is told the entry's index. */
package unnamed;

import android.view.View;

import com.dralenia.hub.ui.HubDockView;

public final class TabClickListener implements View.OnClickListener {
    public final HubDockView dock;
    public final int index;

    public TabClickListener(HubDockView dock, int index) {
        this.dock = dock;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        TabSelectionListener listener = dock.tabListener;
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }
}

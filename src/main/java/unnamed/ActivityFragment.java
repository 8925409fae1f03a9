/*
 * Tab 6, the activity log: the entries that Analytics wrote (tools opened, links, shares, copies,
 * updates, theme changes, toys, site pages), newest first, through LogAdapter. Clear asks first
 * (ClickHandler 0); while the log is empty an empty state shows instead, whose button opens the
 * Tools tab (ClickHandler 1). The list is read again each time MainActivity shows the tab.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenia.hub.R;

import java.util.Collections;

public class ActivityFragment extends BaseFragment implements FilterHost {
    public final LogAdapter adapter = new LogAdapter();
    public View emptyState;
    public View clearButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_activity, container, false);
    }

    @Override
    public final void onViewCreated(View v) {
        RecyclerView list = v.findViewById(R.id.activity_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        emptyState = v.findViewById(R.id.activity_empty);
        clearButton = v.findViewById(R.id.btn_activity_clear);
        clearButton.setOnClickListener(new ClickHandler(this, (byte) 0));
        v.findViewById(R.id.btn_activity_empty).setOnClickListener(new ClickHandler(this, (byte) 1));
        reload();
    }

    /**
     * Reads the stored log, sorts it newest first (SortComparator 0) and shows either the list or,
     * with no entries, the empty state; Clear is offered only when there is something to clear.
     */
    public final void reload() {
        adapter.items.clear();
        adapter.items.addAll(Analytics.readLog(requireContext()));
        Collections.sort(adapter.items, new SortComparator((byte) 0));
        adapter.notifyDataSetChanged();
        boolean empty = adapter.items.isEmpty();
        emptyState.setVisibility(empty ? View.VISIBLE : View.GONE);
        clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onTabSelected() {
        reload();
    }
}

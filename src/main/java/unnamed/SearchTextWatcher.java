/*
 * Watches the search field of SearchActivity: after each edit the activity's entries are filtered
 * by the typed text into the adapter, and the empty state shows, with the query in its text, when
 * nothing matches.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dralenia.hub.R;
import com.dralenia.hub.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public final class SearchTextWatcher implements TextWatcher {
    public final byte kind;
    public final SearchActivity activity;

    public SearchTextWatcher(SearchActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        SearchActivity a = activity;
        String query = s == null ? "" : s.toString().trim();
        // The adapter's own list is refilled in place, as onCreate fills it the first time.
        List filtered = Haptics.filter(a.entries, query);
        ArrayList items = a.adapter.items;
        items.clear();
        items.addAll(filtered);
        a.adapter.notifyDataSetChanged();
        boolean empty = filtered.isEmpty();
        a.emptyState.setVisibility(empty ? View.VISIBLE : View.GONE);
        a.resultsView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            a.emptyText.setText(a.getString(R.string.search_empty, query));
        }
    }
}

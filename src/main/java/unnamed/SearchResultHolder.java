/*
 * Holds one search result row's views (item_search): the initial badge, the entry's name and its
 * description.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.dralenia.hub.R;

public final class SearchResultHolder extends ChildHolder {
    public final TextView initialView;
    public final TextView keyView;
    public final TextView titleView;

    public SearchResultHolder(View view) {
        super(view);
        initialView = view.findViewById(R.id.search_initial);
        keyView = view.findViewById(R.id.search_key);
        titleView = view.findViewById(R.id.search_title);
    }
}

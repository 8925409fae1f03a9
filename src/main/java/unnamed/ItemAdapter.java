/*
 * Minimal adapter base on RecyclerView's own. Subclasses supply the item count and the binding, and
 * every view type inflates the same fixed row layout into a LogItemHolder unless a subclass
 * creates its own holders.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenia.hub.R;

import java.util.List;

public abstract class ItemAdapter extends RecyclerView.Adapter<ChildHolder> {

    public abstract int getItemCount();

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract void onBindViewHolder(ChildHolder holder, int position);

    /**
     * Payloads are ignored, so every partial rebind falls back to a full onBindViewHolder.
     */
    public void bindWithPayloads(ChildHolder holder, int position, List payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    public final void onBindViewHolder(ChildHolder holder, int position, List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    public ChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
        return new LogItemHolder(view);
    }

    public void onViewRecycled(ChildHolder holder) {}
}

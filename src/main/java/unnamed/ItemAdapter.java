/*
 * Minimal adapter base. Subclasses supply the item count and the binding, every view type inflates
 * the same fixed row layout into a LogItemHolder, and change notices go out through the shared
 * observer registry.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralenia.hub.R;

import java.util.List;

public abstract class ItemAdapter {

    public final ObserverRegistry observers = new ObserverRegistry();

    public abstract int getItemCount();

    public int getItemViewType(int i) {
        return 0;
    }

    public final void notifyDataSetChanged() {
        observers.notifyChanged();
    }

    public abstract void onBindViewHolder(ChildHolder holder, int i);

    /**
     * Payloads are ignored, so every partial rebind falls back to a full onBindViewHolder.
     */
    public void bindWithPayloads(ChildHolder holder, int i, List payloads) {
        onBindViewHolder(holder, i);
    }

    public ChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
        return new LogItemHolder(view);
    }

    public void onViewRecycled(ChildHolder holder) {}
}

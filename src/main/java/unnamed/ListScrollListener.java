/*
 * Immutable holder for a single byte kind, fixed at construction, added as a scroll listener to the
 * tools list (kind 1) and the updates list (kind 2); it keeps RecyclerView's default callbacks.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ListScrollListener extends RecyclerView.OnScrollListener {
    public final byte kind;

    public ListScrollListener(byte kind) {
        this.kind = kind;
    }
}

/*
 * Hands out child views one at a time for a layout pass, either from a recycler or from a supplied
 * scrap list. nextView is the entry point. In scrap mode, it hands the matched view to
 * selectNearestPosition, which moves pendingPosition to the next live scrap entry ahead in the
 * travel direction, or to -1 when none is left. The remaining fields are public state that the
 * class only stores.
 */
package unnamed;

import android.view.View;

import java.util.List;

public final class PositionTracker {
    public int scrollOffset;
    public int totalItems;
    public boolean fromEnd;
    public List scrapViews;    // when set, views are taken from this list instead of the recycler
    public boolean smoothScroll;
    public int direction;      // step added to pendingPosition after each view
    public int visibleCount;
    public int anchorPosition;
    public int pendingPosition; // adapter position of the next view to hand out
    public int extraSpace;
    public int firstPosition;
    public int lastPosition;

    /**
     * Returns the view for {@code pendingPosition}. With scrapViews set, the matching scrap entry is
     * returned and pendingPosition moves on to the nearest remaining entry; null if none matches.
     * Otherwise the view comes from the recycler and pendingPosition advances by direction.
     */
    public final View nextView(ViewRecycler recycler) {
        if (scrapViews != null) {
            int count = scrapViews.size();
            for (int i = 0; i < count; i++) {
                View v = ((ChildHolder) scrapViews.get(i)).view;
                FlowLayoutParams lp = (FlowLayoutParams) v.getLayoutParams();
                // Removed entries are skipped, so a view whose item is gone is never returned even
                // if its stale position matches.
                if (!lp.anchor.isRemoved() && pendingPosition == lp.anchor.getPosition()) {
                    // The matched view is passed so the search excludes it. Otherwise its own
                    // distance of 0 would select it again and pendingPosition would never move.
                    selectNearestPosition(v);
                    return v;
                }
            }
            return null;
        }
        View view = recycler.getViewForPosition(pendingPosition);
        pendingPosition += direction;
        return view;
    }

    /** Find the scrap entry with the smallest non-negative distance from pendingPosition. */
    public final void selectNearestPosition(View nextView) {
        View nearest = null;
        int minDist = Integer.MAX_VALUE;
        // Requires scrapViews to be non-null, which nextView guarantees before calling.
        int count = scrapViews.size();
        for (int i = 0; i < count; i++) {
            View v = ((ChildHolder) scrapViews.get(i)).view;
            FlowLayoutParams lp = (FlowLayoutParams) v.getLayoutParams();
            if (v == nextView) continue;
            if (lp.anchor.isRemoved()) continue;
            // Multiplying by direction makes entries behind the travel direction negative. With
            // pendingPosition 5 and direction -1, an entry at 3 gives 2, while one at 7 gives -2
            // and is ignored.
            int dist = (lp.anchor.getPosition() - pendingPosition) * direction;
            if (dist >= 0 && dist < minDist) {
                nearest = v;
                minDist = dist;
                // Zero is the smallest possible distance, so no later entry can beat it.
                if (dist == 0) break;
            }
        }
        if (nearest != null) {
            FlowLayoutParams lp = (FlowLayoutParams) nearest.getLayoutParams();
            pendingPosition = lp.anchor.getPosition();
        } else {
            // -1 marks that no live scrap entry lies ahead.
            pendingPosition = -1;
        }
    }
}

/*
 * Records where a layout pass should start: an adapter position, a pixel coordinate and whether
 * filling runs from the end edge, all measured through helper. reset puts the object into its
 * no-anchor state, and assignCoordinate snaps the coordinate to the padded start or end.
 * assignFromViewAndKeepVisibleRect takes both values from a child view, shifting the coordinate
 * when the total space shrank so that the child stays visible. helper must be set before either
 * assign method runs.
 */
package unnamed;

import android.view.View;

public final class AnchorInfo {
    public OrientationHelper helper;
    public boolean layoutFromEnd;
    public int coordinate;
    public int position;
    public boolean valid;

    public AnchorInfo() {
        reset();
    }

    public final void assignCoordinate() {
        coordinate = layoutFromEnd
                ? helper.getEndAfterPadding() : helper.getStartAfterPadding();
    }

    /**
     * Assigns the position and coordinate based on the given child.
     * <p>
     * When the total space shrank since the last layout, the coordinate is
     * adjusted so that the child stays within the visible area where possible.
     *
     * @param child The view to pick the coordinate from.
     * @param position The position of the view.
     */
    public final void assignFromViewAndKeepVisibleRect(View child, int position) {
        // mLastTotalSpace equals Integer.MIN_VALUE when no earlier size is recorded, and that
        // counts as no change; a negative spaceChange means the area shrank.
        final int spaceChange = Integer.MIN_VALUE == helper.mLastTotalSpace
                ? 0 : helper.getTotalSpace() - helper.mLastTotalSpace;
        if (spaceChange >= 0) {
            if (layoutFromEnd) {
                // When the space grew or stayed the same, the child keeps its start, or, from the
                // end, its end moved by the growth.
                coordinate = helper.getDecoratedEnd(child) + spaceChange;
            } else {
                coordinate = helper.getDecoratedStart(child);
            }
            this.position = position;
            return;
        }
        this.position = position;
        if (layoutFromEnd) {
            // Example: end after padding 1000, spaceChange -200, child start 100 and end 700.
            // previousEndMargin is 500 and the coordinate is 500; with a 600-pixel child the
            // estimated start is -100, so the coordinate moves by min(500, 100) to 600.
            final int previousEndMargin = helper.getEndAfterPadding() - spaceChange
                    - helper.getDecoratedEnd(child);
            coordinate = helper.getEndAfterPadding() - previousEndMargin;
            if (previousEndMargin > 0) { // we have room to shift bottom if necessary
                final int childSize = helper.getDecoratedMeasurement(child);
                final int estimatedChildStart = coordinate - childSize;
                final int layoutStart = helper.getStartAfterPadding();
                final int previousStartMargin = helper.getDecoratedStart(child) - layoutStart;
                // The min with 0 keeps the reference at the padded start unless the child already
                // began before it.
                final int startReference = layoutStart + Math.min(previousStartMargin, 0);
                final int startMargin = estimatedChildStart - startReference;
                if (startMargin < 0) {
                    // offset to make top visible but not too much
                    coordinate += Math.min(previousEndMargin, -startMargin);
                }
            }
        } else {
            final int childStart = helper.getDecoratedStart(child);
            final int startMargin = childStart - helper.getStartAfterPadding();
            coordinate = childStart;
            // This mirrors the end case: only a child starting after the padded start leaves room
            // to pull the coordinate back so that the child's end stays inside the padded end.
            if (startMargin > 0) { // we have room to fix end as needed
                final int estimatedEnd =
                        childStart + helper.getDecoratedMeasurement(child);
                final int previousEndMargin = helper.getEndAfterPadding() - spaceChange
                        - helper.getDecoratedEnd(child);
                final int endReference =
                        helper.getEndAfterPadding() - Math.min(0, previousEndMargin);
                final int endMargin = endReference - estimatedEnd;
                if (endMargin < 0) {
                    // offset to make bottom visible but not too much
                    coordinate -= Math.min(startMargin, -endMargin);
                }
            }
        }
    }

    public final void reset() {
        // -1 and Integer.MIN_VALUE mark an unset position and coordinate.
        position = -1;
        coordinate = Integer.MIN_VALUE;
        layoutFromEnd = false;
        valid = false;
    }

    @Override
    public final String toString() {
        return "AnchorInfo{"
                + "mPosition=" + position
                + ", mCoordinate=" + coordinate
                + ", mLayoutFromEnd=" + layoutFromEnd
                + ", mValid=" + valid
                + '}';
    }
}

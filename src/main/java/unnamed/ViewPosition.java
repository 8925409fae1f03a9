/*
 * Holds a left and top coordinate, which are set directly or copied from the view of a
 * ChildHolder.
 */
package unnamed;

import android.view.View;

public final class ViewPosition {

    public int left;
    public int top;

    public ViewPosition(int left, int top) { this.left = left; this.top = top; }

    public void setFromView(ChildHolder holder) {
        final View view = holder.itemView;
        left = view.getLeft();
        top = view.getTop();
    }

    public ViewPosition() {}
}

/*
 * On every layout change, copies the view's on-screen x into owner.screenX and fills
 * owner.visibleFrame with the window's visible display frame.
 */
package unnamed;

import android.view.View;

public final class ScreenPositionListener implements View.OnLayoutChangeListener {
    public final WindowBounds owner;

    public ScreenPositionListener(WindowBounds owner) {
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // pos receives x then y, but only x is stored.
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        owner.screenX = pos[0];
        view.getWindowVisibleDisplayFrame(owner.visibleFrame);
    }
}

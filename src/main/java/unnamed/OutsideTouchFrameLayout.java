/*
 * Frames a menu panel: key events go to the owner before normal dispatch, a press outside the
 * frame closes the owner's first item, and background resources are resolved through AccentNames.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

public final class OutsideTouchFrameLayout extends ContentFrameLayout {

    public final OnBackPressedAction owner;

    public OutsideTouchFrameLayout(OnBackPressedAction owner, ThemeOverlayContext context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The owner gets the key first; normal dispatch runs only if the owner does not consume
        // it.
        return owner.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the down action is checked. A 5-pixel margin counts as inside; for example, with
        // width 100, x 105 stays inside and x 106 closes and consumes the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (x < -5 || y < -5 || x > getWidth() + 5 || y > getHeight() + 5) {
                owner.close(owner.findItem(0), true);
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void setBackgroundResource(int resId) {
        setBackgroundDrawable(AccentNames.resolveDrawable(getContext(), resId));
    }
}

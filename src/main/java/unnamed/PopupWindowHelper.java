/*
 * Passes a touch-modal flag to the given popup window with one static call, and forwards to
 * PopupWindow.getMaxAvailableHeight, passing the anchor view, vertical offset and
 * bottom-decoration flag through unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupWindowHelper {
    public static void setTouchModal(PopupWindow pw, boolean touchModal) {
        pw.setTouchModal(touchModal);
    }

    public static int getMaxAvailableHeight(PopupWindow popupWindow, View view, int yOffset,
            boolean ignoreBottomDecorations) {
        return popupWindow.getMaxAvailableHeight(view, yOffset, ignoreBottomDecorations);
    }
}

/*
 * Passes a touch-modal flag to the given popup window with one static call.
 */
package unnamed;

import android.widget.PopupWindow;

public abstract class PopupWindowHelper {
    public static void setTouchModal(PopupWindow pw, boolean touchModal) {
        pw.setTouchModal(touchModal);
    }
}

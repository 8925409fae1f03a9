/*
 * Shows the overflow menu popup in one of two modes, chosen by which constructor is used. Mode 0
 * wraps a submenu and may re-anchor to a view of the owner. Mode 1 wraps a whole menu builder and
 * aligns to the end. Both modes take the owner's popup state as their behavior, and dismiss clears
 * the owner's matching reference before the base dismiss runs.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dralenia.hub.R;

public final class OverflowMenuPopup extends PopupHelperBase {

    public final byte mode;
    public final MenuPresenterHost owner;

    public OverflowMenuPopup(MenuPresenterHost owner, Context themedContext, MenuAction subMenu, View anchorView) {
        super(R.attr.actionOverflowMenuStyle, 0,
                subMenu, themedContext, anchorView, false);
        this.mode = 0;
        this.owner = owner;
        // When flag bit 32 is not set in the submenu config, the popup anchors to the owner's
        // anchor view, or to its fallback view if there is none.
        if ((subMenu.config.flags & 32) != 32) {
            View realAnchor = owner.anchorView;
            this.anchorView = realAnchor != null ? realAnchor : (View) owner.fallbackView;
        }
        BehaviorHolder behavior = owner.popupState;
        this.behavior = behavior;
        // Sends the shared behavior to the panel callback only when one is already set on the base
        // helper.
        if (panelCallback != null) {
            panelCallback.onItemSelected(behavior);
        }
    }

    public OverflowMenuPopup(MenuPresenterHost owner, Context themedContext, MenuBuilder menuBuilder, View anchorView) {
        super(R.attr.actionOverflowMenuStyle, 0,
                menuBuilder, themedContext, anchorView, true);
        this.mode = 1;
        this.owner = owner;
        this.gravity = Gravity.END;
        BehaviorHolder behavior = owner.popupState;
        this.behavior = behavior;
        if (panelCallback != null) {
            panelCallback.onItemSelected(behavior);
        }
    }

    @Override
    public void dismiss() {
        // Mode 0 clears the owner's overflowPopup. Mode 1 closes the owner's menu, if there is
        // one, and clears activeOverflow. Both then run the base dismiss.
        switch (mode) {
            case 0: {
                owner.overflowPopup = null;
                super.dismiss();
                break;
            }
            default: {
                MenuBuilder menu = owner.menu;
                if (menu != null) menu.close(true);
                owner.activeOverflow = null;
                super.dismiss();
                return;
            }
        }
    }
}

/*
 * A popup list window that builds its drop-down as a MenuDropDownList and relays that list's hover
 * enter and exit events to menuCallback. On API 28 and below, the static block looks up
 * PopupWindow's setTouchModal once by reflection at class load. A failed lookup is logged and
 * leaves the field null, so any use of it must check for null.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

/**
 * A popup list window that forwards item hover events to an optional listener.
 */
public final class MenuPopupWindow extends BasePopupWindow implements HoverListener {
    // PopupWindow#setTouchModal, looked up on API 28 and below; null otherwise.
    public static final Method setTouchModalMethod;

    static {
        Method method = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            } catch (NoSuchMethodException e) {
                Log.i("MenuPopupWindow", "Could not find method setTouchModal() on PopupWindow. Oh well.");
            }
        }
        setTouchModalMethod = method;
    }

    public BehaviorHolder menuCallback;

    @Override
    public final void onHoverExit(MenuBuilder menu, MenuItem item) {
        if (menuCallback != null) {
            menuCallback.onHoverExit(menu, item);
        }
    }

    @Override
    public final void onHoverEnter(MenuBuilder menu, ClickTarget item) {
        if (menuCallback != null) {
            menuCallback.onHoverEnter(menu, item);
        }
    }

    @Override
    public final DropDownList createDropDownListView(Context context, boolean hoverListener) {
        MenuDropDownList dropDownList = new MenuDropDownList(context, hoverListener);
        // Registering this window as the list's hover listener is what drives onHoverEnter and
        // onHoverExit; with menuCallback null, those events are dropped.
        dropDownList.setHoverListener(this);
        return dropDownList;
    }

    public MenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

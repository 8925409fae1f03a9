/*
 * Declares what a menu panel must support: setup with a context and menu, visibility, expansion,
 * selection, actions and restoring saved state.
 */
package unnamed;

import android.content.Context;

public interface PanelCallback {
    void initialize(Context context, oo menu);
    void setItemVisible(oo menu, boolean visible);
    boolean canExpand(ClickTarget invoker);
    boolean isOpen();
    void dismissAll();
    boolean canSelect(ClickTarget invoker);
    boolean onAction(MenuAction action);
    void onItemSelected(MenuPresenterState saved);
}

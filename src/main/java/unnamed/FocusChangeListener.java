/*
 * Focus listener that acts by kind. Kind 0 re-applies a ViewStateUpdater's current state. Any
 * other kind records the focus on a DropdownHelper and refreshes it. The target must be the class
 * matching its kind, or the cast fails.
 */
package unnamed;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final byte kind;
    public final EndIconDelegate target;

    public FocusChangeListener(EndIconDelegate delegate, byte kind) {
        this.kind = kind;
        this.target = delegate;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                ViewStateUpdater viewStateUpdater = (ViewStateUpdater) this.target;
                viewStateUpdater.applyState(viewStateUpdater.currentState());
                return;
            default:
                DropdownHelper dropdownHelper = (DropdownHelper) this.target;
                dropdownHelper.focused = hasFocus;
                dropdownHelper.updateState();
                // Losing focus also closes the dropdown and clears popupShown, after updateState
                // has already seen the new focus value.
                if (!hasFocus) {
                    dropdownHelper.setDropdownOpen(false);
                    dropdownHelper.popupShown = false;
                    return;
                }
                return;
        }
    }
}

/*
 * The float property a spring animation drives. Kind 1, the only one built, is the dock's
 * highlight position: HubDockView.indicatorX, redrawn at every step.
 */
package unnamed;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.dralenia.hub.ui.HubDockView;

public final class DockIndicatorProperty extends FloatPropertyCompat<HubDockView> {
    public final byte kind;

    public DockIndicatorProperty(byte kind) {
        super("indicatorX");
        this.kind = kind;
    }

    @Override
    public float getValue(HubDockView dock) {
        return dock.indicatorX;
    }

    @Override
    public void setValue(HubDockView dock, float value) {
        dock.indicatorX = value;
        dock.invalidate();
    }
}

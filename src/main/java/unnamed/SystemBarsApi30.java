/* From API 30 the bars go through the window's WindowInsetsController. */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

public class SystemBarsApi30 extends SystemBarsApi26 {
    public SystemBarsApi30(Window window) {
        super(window);
    }

    /**
     * Neither override calls super, so from API 30 the decor-view flags of the older classes are
     * never set.
     */
    @Override
    public void configureBars() {
        WindowInsetsController controller = window.getInsetsController();
        // With no controller the bars are left as they are.
        if (controller != null) {
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    @Override
    public void setLightBars(boolean light) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            int mask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            // The mask confines the change to the two light-icon bits: true sets both, false
            // clears both, other appearance bits stay.
            controller.setSystemBarsAppearance(light ? mask : 0, mask);
        }
    }
}

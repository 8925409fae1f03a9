/* From API 26 the navigation bar's icons follow the light setting too. */
package unnamed;

import android.view.View;
import android.view.Window;

public class SystemBarsApi26 extends SystemBarsLegacy {
    public SystemBarsApi26(Window window) {
        super(window);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setLightBars(boolean light) {
        super.setLightBars(light);
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}

/*
 * The window's system bars below API 26: configureBars lets the bars show again with a swipe when
 * hidden, setLightBars picks dark icons for a light status bar.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class SystemBarsLegacy {
    public final Window window;

    public SystemBarsLegacy(Window window) {
        this.window = window;
    }

    @SuppressWarnings("deprecation")
    public void configureBars() {
        setFlag(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
    }

    @SuppressWarnings("deprecation")
    public void setLightBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    public final void setFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}

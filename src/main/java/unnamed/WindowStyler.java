/* Lays a window out edge to edge, behind transparent system bars. */
package unnamed;

import android.graphics.Color;
import android.view.Window;

public abstract class WindowStyler {
    public static void applyApi30(Window window) {
        window.setDecorFitsSystemWindows(false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    public static void applyApi35(Window window) {
        applyApi30(window);
        window.setNavigationBarContrastEnforced(false);
    }
}

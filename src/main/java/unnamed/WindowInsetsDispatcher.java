/*
 * Static helper that passes insets to the view's own dispatchApplyWindowInsets and returns the
 * insets the view hands back.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsDispatcher {
    public static WindowInsets applyWindowInsets(View view, WindowInsets windowInsets) {
        // Reads WindowInsetsConstants before dispatching the insets.
        int i = WindowInsetsConstants.value;
        return view.dispatchApplyWindowInsets(windowInsets);
    }
}

/*
 * Static helpers that wire window-insets handling through view tags. The listener stored under the
 * animation-callback tag is both called directly by dispatchInsetsAnimationCallback and put back
 * as the view's listener when setCompatInsetsListener is given null. computeCompatInsets converts
 * compat insets to platform insets so the view can compute system insets into the rect.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.dralenia.hub.R;

public abstract class WindowInsetsHelper {

    public static void dispatchInsetsAnimationCallback(WindowInsets windowInsets, View view) {
        View.OnApplyWindowInsetsListener onApplyWindowInsetsListener = (View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback);
        if (onApplyWindowInsetsListener != null) {
            onApplyWindowInsetsListener.onApplyWindowInsets(view, windowInsets);
        }
    }

    /**
     * When the compat object yields no platform insets, the rect is emptied and the input is
     * returned unchanged, so callers always get insets back.
     */
    public static WindowInsetsCompat computeCompatInsets(View view, WindowInsetsCompat windowInsetsCompat, Rect rect) {
        WindowInsets platformInsets = windowInsetsCompat.toWindowInsets();
        if (platformInsets != null) {
            return WindowInsetsCompat.toWindowInsetsCompat(view.computeSystemWindowInsets(platformInsets, rect), view);
        }
        rect.setEmpty();
        return windowInsetsCompat;
    }

    public static void setCompatInsetsListener(View view, InsetsListener insetsListener) {
        WindowInsetsListener windowInsetsListener = insetsListener != null ? new WindowInsetsListener(view, insetsListener) : null;
        // Below API 30 the wrapper is also kept under a tag. A null wrapper is stored too, which
        // clears any earlier one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            view.setTag(R.id.tag_on_apply_window_listener, windowInsetsListener);
        }
        // Views that dispatch insets themselves keep their own listener
        if (view.getTag(R.id.tag_compat_insets_dispatch) != null) {
            return;
        }
        if (windowInsetsListener != null) {
            view.setOnApplyWindowInsetsListener(windowInsetsListener);
        } else {
            // With a null listener, the tagged animation callback becomes the view's listener
            // again, or the listener is cleared if no callback is tagged.
            view.setOnApplyWindowInsetsListener((View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback));
        }
    }
}

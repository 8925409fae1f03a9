/*
 * Passes platform window insets to an InsetsListener as WindowInsetsCompat objects. Below API 30
 * it also dispatches the insets animation callback helper, remembers the last insets, and asks the
 * view for a new insets pass after a change. On API 30 and later it only wraps, calls the callback
 * and unwraps.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {

    public final View view;
    public final InsetsListener listener;
    /**
     * Last insets seen on the pre-30 path, used to tell a repeat pass from a real change.
     */
    public WindowInsetsCompat lastInsets;

    public WindowInsetsListener(View view, InsetsListener listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View target, WindowInsets insets) {

        WindowInsetsCompat wrapped = WindowInsetsCompat.wrap(insets, target);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.R) {
            WindowInsetsHelper.dispatchInsetsAnimationCallback(insets, view);
            // Skip re-dispatching when the insets did not change
            if (wrapped.equals(lastInsets)) {
                // On a repeat, the callback still runs, but lastInsets is left alone and no new
                // pass is requested, which ends the request loop.
                wrapped = listener.onApplyWindowInsets(target, wrapped);
                return wrapped.toWindowInsets();
            }
        }

        lastInsets = wrapped;
        wrapped = listener.onApplyWindowInsets(target, wrapped);
        if (sdk >= Build.VERSION_CODES.R) {
            return wrapped.toWindowInsets();
        } else {
            // Requesting another pass after a change leads to the equality branch next time, so
            // each change costs one extra pass.
            target.requestApplyInsets();
            return wrapped.toWindowInsets();
        }
    }

}

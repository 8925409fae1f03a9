/*
 * Callback that takes a view and its WindowInsetsCompat insets and returns the insets to use.
 */
package unnamed;

import android.view.View;

public interface InsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}

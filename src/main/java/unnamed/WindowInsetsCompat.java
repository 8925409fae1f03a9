/*
 * A view's window insets as the app's inset listeners read them: impl.getInsets(typeMask) gives the
 * insets of the given WindowInsets.Type mask (below API 30, the system window insets).
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Wraps one platform WindowInsets. The impl field refers back to this same wrapper, so a call
 * written as wrap(insets, view).impl.getInsets(mask) runs getInsets on the object that wrap just
 * built.
 */
public final class WindowInsetsCompat {
    public final WindowInsets insets;
    public final WindowInsetsCompat impl = this;

    public WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /**
     * The view argument is not read; each call returns a new wrapper around the given insets.
     */
    public static WindowInsetsCompat wrap(WindowInsets insets, View view) {
        return new WindowInsetsCompat(insets);
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        return wrap(insets, view);
    }

    public final WindowInsets toWindowInsets() {
        return insets;
    }

    /**
     * From API 30 the mask selects which WindowInsets.Type insets to return; below API 30 the mask
     * is ignored and the system window insets come back whatever mask is passed.
     */
    public final EdgeInsets getInsets(int typeMask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return EdgeInsets.fromInsets(insets.getInsets(typeMask));
        }
        return EdgeInsets.of(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }

    /**
     * Two wrappers are equal when their wrapped insets are equal, and hashCode uses those same
     * insets, so the two methods agree.
     */
    @Override
    public final boolean equals(Object o) {
        return o instanceof WindowInsetsCompat && insets.equals(((WindowInsetsCompat) o).insets);
    }

    @Override
    public final int hashCode() {
        return insets.hashCode();
    }
}

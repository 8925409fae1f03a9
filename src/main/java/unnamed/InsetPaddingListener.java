/*
 * Pads a view's bottom by a fixed base plus the current bottom inset each time window insets are
 * applied. Left, top and right padding are read back and kept unchanged.
 */
package unnamed;

import android.view.View;

/**
 * A listener which sets a target view's bottom padding to a base amount plus the
 * bottom inset of the window insets.
 */
public final class InsetPaddingListener implements InsetsListener {
    public final byte kind;

    public final int bottomPadding;

    public InsetPaddingListener(int bottomPadding, byte kind) {
        this.kind = kind;
        this.bottomPadding = bottomPadding;
    }

    /**
     * Set the base padding plus the current bottom inset as the target view's bottom padding.
     *
     * @param targetView The target view.
     * @param windowInsets The current window insets.
     * @return The passed window insets.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View targetView, WindowInsetsCompat windowInsets) {
        // Both kinds run the same code, so the kind byte does not change the result.
        switch (kind) {
            // Example: a base of 16 and an inset bottom of 48 give a bottom padding of 64. Because
            // the stored base is used rather than the view's current padding, repeated inset
            // passes replace the value instead of adding to it.
            case 0:
                // GET the insets for the type mask 647.
                EdgeInsets inset = windowInsets.impl.getInsets(647);
                // SET the target view's bottom padding to the base plus this inset's bottom value.
                targetView.setPadding(targetView.getPaddingLeft(), targetView.getPaddingTop(), targetView.getPaddingRight(), bottomPadding + inset.bottom);
                return windowInsets;
            default:
                // GET the insets for the type mask 647.
                EdgeInsets insets = windowInsets.impl.getInsets(647);
                // SET the target view's bottom padding to the base plus this inset's bottom value.
                targetView.setPadding(targetView.getPaddingLeft(), targetView.getPaddingTop(), targetView.getPaddingRight(), bottomPadding + insets.bottom);
                return windowInsets;

        }
    }
}

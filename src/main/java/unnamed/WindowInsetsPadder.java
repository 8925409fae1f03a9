/*
 * Insets listener that re-pads two optional views on every insets pass. Each view's fixed base
 * padding is added to the matching inset edge, so repeated passes do not stack insets.
 */
package unnamed;

import android.view.View;

/**
 * Adds the top inset to one view's top padding and the bottom inset to another view's bottom
 * padding, on top of a fixed base padding.
 */
public final class WindowInsetsPadder implements InsetsListener {
    public final View topView;
    public final int topPadding;
    public final View bottomView;
    public final int bottomPadding;

    public WindowInsetsPadder(
        int topPadding,
        int bottomPadding,
        View topView,
        View bottomView) {
        this.topView = topView;
        this.topPadding = topPadding;
        this.bottomView = bottomView;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(
        final View v,
        final WindowInsetsCompat insets
    ) {
        // The type mask passed to getInsets selects which inset kinds are combined into top and
        // bottom.
        final EdgeInsets edgeInsets = insets.impl.getInsets(647);
        View view = topView;
        if(view != null) {
            // Only the top padding changes; the other sides keep their current values.
            view.setPadding(
                view.getPaddingLeft(),
                topPadding + edgeInsets.top,
                topView.getPaddingRight(),
                topView.getPaddingBottom()
            );
        }

        view = bottomView;
        if(view != null) {
            view.setPadding(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                bottomPadding + edgeInsets.bottom
            );
        }

        // The insets are returned unchanged, so later listeners still receive them.
        return insets;
    }
}

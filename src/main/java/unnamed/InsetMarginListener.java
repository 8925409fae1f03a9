/*
 * Insets listener that keeps a top view's top margin and a bottom view's bottom margin equal to
 * fixed base values plus the current inset sizes.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class InsetMarginListener implements InsetsListener {

    public final ViewGroup.MarginLayoutParams topLayoutParams;
    public final int baseTopMargin;
    public final View topView;

    public final ViewGroup.MarginLayoutParams bottomLayoutParams;
    public final int baseBottomMargin;
    public final View bottomView;

    public InsetMarginListener(ViewGroup.MarginLayoutParams topLayoutParams, int baseTopMargin, View topView,
                              ViewGroup.MarginLayoutParams bottomLayoutParams, int baseBottomMargin, View bottomView) {
        this.topLayoutParams = topLayoutParams;
        this.baseTopMargin = baseTopMargin;
        this.topView = topView;
        this.bottomLayoutParams = bottomLayoutParams;
        this.baseBottomMargin = baseBottomMargin;
        this.bottomView = bottomView;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Insets are read for type mask 647. The view argument is ignored, and the two stored
        // views are updated instead.
        EdgeInsets barInsets = insets.impl.getInsets(647);

        // Adding to the stored base rather than to the current margin keeps repeated dispatches
        // from stacking; for example, base 16 and inset 24 give 40 every time.
        topLayoutParams.topMargin = baseTopMargin + barInsets.top;
        topView.setLayoutParams(topLayoutParams);

        bottomLayoutParams.bottomMargin = baseBottomMargin + barInsets.bottom;
        bottomView.setLayoutParams(bottomLayoutParams);
        return insets;
    }
}

/*
 * Picks a ViewOps implementation once, by API level, and sends all view-bounds and
 * transition-alpha calls through it. The static block also creates the translationAlpha and
 * clipBounds properties, keeping only the first.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewAnimUtils {

    public static final ViewProperty TRANSLATION_ALPHA;

    /**
     * Set only in the static block, before either forwarding method can run.
     */
    public static ViewOps impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            impl = new ViewOpsApi29();
        } else {
            impl = new ViewOps();
        }

        TRANSLATION_ALPHA = new ViewProperty(Float.class, "translationAlpha", (byte) 9);

        new ViewProperty(Rect.class, "clipBounds", (byte) 10);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        impl.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    public static void setTransitionAlpha(View view, int alpha) {
        impl.setTransitionAlpha(view, alpha);
    }
}

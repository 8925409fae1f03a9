/*
 * Reads colors from the current theme for widgets: a color or state list for one attribute, a
 * disabled variant of it, and a check that the theme sets an attribute only AppCompat themes
 * define. Single-attribute lookups share the one-element sTmpArray, and getDisabledColor reuses a
 * per-thread TypedValue instead of allocating one per call. Every TypedArray is recycled in a
 * finally block once read.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeColorResolver {

    /**
     * Holds one TypedValue per thread, created lazily on first use in getDisabledColor.
     */
    public static final ThreadLocal TYPED_VALUE = new ThreadLocal();
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE = new int[0];
    /**
     * Reused as the attribute list for each lookup, so the requested attribute sits at index 0 of
     * the resulting TypedArray.
     */
    public static final int[] sTmpArray = new int[1];

    public static void checkAppCompatTheme(View v, Context context) {
        final TypedArray a = context.obtainStyledAttributes(StyleableAttrs.appCompatTheme);
        try {
            // Index 117 is only set by Theme.AppCompat and its descendants.
            if (!a.hasValue(117)) {
                // Only logs; the widget is still created.
                Log.e("ThemeUtils", "View " + v.getClass() + " is an AppCompat widget that"
                        + " can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            a.recycle();
        }
    }

    public static int getDisabledColor(Context context, int baseColorAttr) {
        ColorStateList baseColor = getThemeColorStateList(context, baseColorAttr);
        // A stateful list supplies its own disabled color, falling back to its default color when
        // no state matches.
        if (baseColor != null && baseColor.isStateful()) {
            return baseColor.getColorForState(DISABLED_STATE_SET, baseColor.getDefaultColor());
        } else {
            ThreadLocal tlv = TYPED_VALUE;
            TypedValue disabledAlpha = (TypedValue) tlv.get();
            if (disabledAlpha == null) {
                disabledAlpha = new TypedValue();
                tlv.set(disabledAlpha);
            }
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, disabledAlpha, true);
            // Otherwise the base color's alpha is scaled by the theme's disabledAlpha. Example: an
            // opaque color (255) with 0.3 gives round(76.5) = 77 as the new alpha.
            float alpha = disabledAlpha.getFloat();
            int themeColor = getThemeColor(context, baseColorAttr);
            return ColorTools.withAlpha(themeColor, Math.round(Color.alpha(themeColor) * alpha));
        }
    }

    public static int getThemeColor(Context context, int themeAttr) {
        ThemeColorResolver.sTmpArray[0] = themeAttr;
        final TypedArray a = context.obtainStyledAttributes(null, ThemeColorResolver.sTmpArray);
        try {
            // Returns 0 when the theme leaves the attribute unset.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList getThemeColorStateList(Context context, int themeAttr) {
        ThemeColorResolver.sTmpArray[0] = themeAttr;
        final TypedArray a = context.obtainStyledAttributes(null, ThemeColorResolver.sTmpArray);
        try {
            if (a.hasValue(0)) {
                final int resourceId = a.getResourceId(0, 0);
                final ColorStateList baseColor;
                // A referenced resource is loaded through Analytics.loadColorStateList first. The
                // TypedArray's own conversion is the fallback, and it is null when the attribute
                // is unset.
                if (resourceId != 0 && (baseColor = Analytics.loadColorStateList(context,
                        resourceId)) != null) {
                    return baseColor;
                }
            }
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }
}

/*
 * The corner of each colour preset as the appearance page sees it: key is the preset's key and
 * radius its card radius in dp, so a stored corner ratio times radius gives the radius shown. init
 * also gives each entry the window background it needs now: the preset's own colours for the
 * current night mode (defaultBackground), or the theme's colours when dynamic colour is on
 * (dynamicBackground); MainActivity picks one through forStyle and isDynamic.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.dralenia.hub.R;

public final class CornerSize {
    public final String key;
    /** The preset's card radius in dp at a ratio of 1. */
    public final float radius;
    /** Both set by init: left is the window background, top the surface. */
    public ViewPosition defaultBackground;
    public ViewPosition dynamicBackground;

    public CornerSize(String key, float radius) {
        this.key = key;
        this.radius = radius;
    }

    /** One entry per preset, in ColorScheme.ALL order. */
    public static final CornerSize[] ALL = new CornerSize[ColorScheme.ALL.length];

    static {
        for (int i = 0; i < ALL.length; i++) {
            ALL[i] = new CornerSize(ColorScheme.ALL[i].key, ColorScheme.ALL[i].cornerRadius);
        }
    }

    /** The entry with this key, or null when no preset has it. */
    public static CornerSize fromKey(String key) {
        for (CornerSize corner : ALL) {
            if (corner.key.equals(key)) {
                return corner;
            }
        }
        return null;
    }

    /** The entry for the preset key; an unknown key gives the default preset's. */
    public static CornerSize forStyle(String key) {
        CornerSize corner = fromKey(key);
        return corner != null ? corner : ALL[0];
    }

    /**
     * Sets every entry's backgrounds for context: run it after dynamic colour is applied to the
     * activity, so the theme colours read here are the dynamic ones.
     */
    public static void init(Context context) {
        boolean night = isNightMode(context);
        ViewPosition themeColors = new ViewPosition(
                Prefs.resolveColor(context, android.R.attr.colorBackground, 0xFF05070D),
                Prefs.resolveColor(context, R.attr.colorSurface, 0xFF10131C));
        for (int i = 0; i < ALL.length; i++) {
            ColorScheme scheme = ColorScheme.ALL[i];
            ALL[i].defaultBackground = night ? scheme.darkColors : scheme.lightColors;
            ALL[i].dynamicBackground = themeColors;
        }
    }

    /** Dynamic colour needs the "dynamic_color" preference (default off) and API 31 or later. */
    public static boolean isDynamic(Context context) {
        return Prefs.of(context).getBoolean("dynamic_color", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Only an explicit night configuration counts; an undefined night mode is light. */
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}

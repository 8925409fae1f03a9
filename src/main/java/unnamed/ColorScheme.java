/*
 * The colour presets the settings and appearance screens offer. Each has a key (stored as the
 * preset), a name, a card corner radius in dp and two colour pairs, light and dark, whose left is
 * the window background and top the surface. HubApp.applyThemeMode makes the stored one current;
 * apply gives a screen its background and refresh rounds the cards under a view with the current
 * radius times the preset's stored corner scale.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.dralenia.hub.R;
import com.google.android.material.card.MaterialCardView;

public final class ColorScheme {
    public final String key;
    public final int nameRes;
    /** Card corner radius in dp at a corner scale of 1. */
    public final float cornerRadius;
    public final ViewPosition lightColors;
    public final ViewPosition darkColors;

    public ColorScheme(String key, int nameRes, float cornerRadius, int lightBackground, int lightSurface,
                       int darkBackground, int darkSurface) {
        this.key = key;
        this.nameRes = nameRes;
        this.cornerRadius = cornerRadius;
        this.lightColors = new ViewPosition(lightBackground, lightSurface);
        this.darkColors = new ViewPosition(darkBackground, darkSurface);
    }

    /** The eight presets in chip order; the first is the default. */
    public static final ColorScheme[] ALL = {
            new ColorScheme("default", R.string.preset_default, 18f, 0xFFF4F6FB, 0xFFFFFFFF, 0xFF05070D, 0xFF10131C),
            new ColorScheme("midnight", R.string.preset_midnight, 22f, 0xFFEEF1FA, 0xFFFFFFFF, 0xFF02040A, 0xFF0B1020),
            new ColorScheme("slate", R.string.preset_slate, 12f, 0xFFF1F3F5, 0xFFFFFFFF, 0xFF0F1115, 0xFF1A1D23),
            new ColorScheme("forest", R.string.preset_forest, 16f, 0xFFF1F7F2, 0xFFFFFFFF, 0xFF06100B, 0xFF0F1C15),
            new ColorScheme("ember", R.string.preset_ember, 20f, 0xFFFBF3EF, 0xFFFFFFFF, 0xFF120806, 0xFF1E110D),
            new ColorScheme("aurora", R.string.preset_aurora, 24f, 0xFFF5F1FC, 0xFFFFFFFF, 0xFF0A0714, 0xFF161024),
            new ColorScheme("paper", R.string.preset_paper, 8f, 0xFFFAF8F3, 0xFFFFFFFF, 0xFF111111, 0xFF1C1C1C),
            new ColorScheme("mono", R.string.preset_mono, 4f, 0xFFFFFFFF, 0xFFF2F2F2, 0xFF000000, 0xFF121212)
    };

    /** The preset in use, set by apply(ColorScheme) each time the theme mode is applied. */
    public static ColorScheme current = ALL[0];

    /** The preset with this key; an unknown or null key gives the default preset. */
    public static ColorScheme fromKey(String key) {
        for (ColorScheme scheme : ALL) {
            if (scheme.key.equals(key)) {
                return scheme;
            }
        }
        return ALL[0];
    }

    /** Makes scheme the current preset; null keeps the one in use. */
    public static void apply(ColorScheme scheme) {
        if (scheme != null) {
            current = scheme;
        }
    }

    /**
     * Gives the screen the current preset's background for its night mode. With dynamic colour
     * on, the theme's own (dynamic) background is kept.
     */
    public static void apply(Activity activity) {
        if (CornerSize.isDynamic(activity)) {
            return;
        }
        ViewPosition colors = CornerSize.isNightMode(activity) ? current.darkColors : current.lightColors;
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(colors.left));
    }

    /**
     * Rounds every MaterialCardView at or under root to the current preset's radius times its
     * stored corner scale: 18 dp with a scale of 1.25 at density 2 gives 45 px.
     */
    public static void refresh(View root) {
        if (root == null) {
            return;
        }
        Context context = root.getContext();
        float radius = current.cornerRadius * HubPrefs.getCornerValue(context, current.key)
                * context.getResources().getDisplayMetrics().density;
        round(root, radius);
    }

    private static void round(View view, float radius) {
        if (view instanceof MaterialCardView) {
            ((MaterialCardView) view).setRadius(radius);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                round(group.getChildAt(i), radius);
            }
        }
    }
}

/*
 * Colours for list rows: each row's accent, spread around the theme's primary colour by its
 * position, and the tinted pill of a row's status label.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.dralenia.hub.R;

public abstract class ViewStyles {

    /**
     * The accent of row position out of count: the theme's primary hue turned by position/count
     * of the colour wheel, bright on dark cards and deep on light ones so text in it stays
     * readable. Position 0 keeps the primary's hue, and with count 4 position 2 is its opposite.
     */
    public static int accentColor(Context context, int position, int count) {
        float[] hsv = new float[3];
        Color.colorToHSV(Prefs.resolveColor(context, R.attr.colorPrimary, 0xFF3787FF), hsv);
        float hue = (hsv[1] < 0.2f ? 215f : hsv[0]) + 360f * position / Math.max(1, count);
        return Color.HSVToColor(new float[]{hue % 360f, 0.62f, CornerSize.isNightMode(context) ? 0.96f : 0.46f});
    }

    /**
     * Colours a status label: text in textColor on a pill filled with background. A label with no
     * background of its own is given a fully rounded one.
     */
    public static void tintBadge(TextView label, int textColor, int background) {
        if (label.getBackground() == null) {
            GradientDrawable pill = new GradientDrawable();
            pill.setCornerRadius(100f * label.getResources().getDisplayMetrics().density);
            pill.setColor(Color.WHITE);
            label.setBackground(pill);
        }
        label.setBackgroundTintList(ColorStateList.valueOf(background));
        label.setTextColor(textColor);
    }
}

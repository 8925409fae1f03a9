/*
 * Theme work outside MainActivity: apply() gives a screen the app's colours (dynamic colour when
 * chosen, then the stored scheme); applyDecorTheme() sets the light or dark bar icons that the
 * theme asks for on the decor view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowInsetsController;

public abstract class ThemeHelper {
    public static void apply(Activity activity) {
        if (activity.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getBoolean("dynamic_color", false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            DynamicColors.apply(activity);
        }
        ColorScheme.apply(activity);
    }

    public static void applyDecorTheme(Resources.Theme theme, ViewGroup decorView, TypedValue value) {
        WindowInsetsController controller = decorView.getWindowInsetsController();
        if (controller == null) {
            return;
        }
        int appearance = 0;
        if (theme.resolveAttribute(android.R.attr.windowLightStatusBar, value, true) && value.data != 0) {
            appearance |= WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        }
        if (theme.resolveAttribute(android.R.attr.windowLightNavigationBar, value, true) && value.data != 0) {
            appearance |= WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        }
        controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}

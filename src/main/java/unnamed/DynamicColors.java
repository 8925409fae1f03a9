/* Applies the wallpaper-based colours through Material's DynamicColors where the device has them. */
package unnamed;

import android.app.Activity;

public abstract class DynamicColors {
    public static void apply(Activity activity) {
        com.google.android.material.color.DynamicColors.applyToActivityIfAvailable(activity);
    }
}

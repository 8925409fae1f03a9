/*
 * Caches once, at class load, whether the device runs API level 28 or later.
 */
package unnamed;

import android.os.Build;

public abstract class ApiLevels {

  public static final boolean isApi28OrLater;

    static {
        isApi28OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

}

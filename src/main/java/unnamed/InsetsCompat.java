/* Makes platform Insets from their four sides. */
package unnamed;

import android.graphics.Insets;

public abstract class InsetsCompat {
    public static Insets create(int left, int top, int right, int bottom) {
        return Insets.of(left, top, right, bottom);
    }
}

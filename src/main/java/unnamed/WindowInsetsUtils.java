/*
 * Finds how much of a given system window inset rect remains after a view takes its share, writing
 * the result back into the same rect.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsUtils {

    public static void computeSystemInsets(View view, Rect insets, Rect outLocalInsets) {
        WindowInsets.Builder builder = new WindowInsets.Builder();
        // Insets.of(Rect) and WindowInsets.Builder need API 29 or later.
        Insets inset = Insets.of(insets);
        builder = builder.setSystemWindowInsets(inset);

        WindowInsets builtInsets = builder.build();
        // The view fills outLocalInsets with the part it consumes locally and returns the
        // remainder, which then overwrites insets.
        WindowInsets returned = view.computeSystemWindowInsets(builtInsets, outLocalInsets);
        Insets systemInsets = returned.getSystemWindowInsets();

        insets.set(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
    }

}

/*
 * Provides a static resource check and a ContextWrapper base that starts with no wrapped context.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class ContextThemeBase extends ContextWrapper {

    /**
     * This key is always null.
     */
    public static final Object NULL_KEY = null;

    public static void checkResources(Context context) {
        if (!(context.getResources() instanceof ThemedResources)) {
            // The resources are read and discarded.
            context.getResources();

        }
    }

    /**
     * Gives ContextWrapper a null base, so delegated calls need a base context attached first.
     */
    protected ContextThemeBase() {
        super(null);
    }
}

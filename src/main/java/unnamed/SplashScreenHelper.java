/*
 * The system splash screen as an activity sees it: install before super.onCreate, a keep condition
 * that holds the first draw while it is on, and an exit listener that arms MainActivity's own
 * splash overlay once the content can draw. This base serves API levels below 31.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class SplashScreenHelper {
    public final Activity activity;

    public SplashScreenHelper(Activity activity) {
        this.activity = activity;
    }

    /** The app theme is already the theme after the splash, so there is nothing to swap in. */
    public void install() {
    }

    public final void setKeepCondition(Toggleable condition) {
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(condition, content, (byte) 1));
    }

    public void setExitListener(MainMenuHandler handler) {
        activity.findViewById(android.R.id.content).post(new MainTask(handler.activity, (byte) 2));
    }
}

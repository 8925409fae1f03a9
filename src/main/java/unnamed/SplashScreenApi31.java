/*
 * The system splash screen from API 31: its exit reaches a SplashExitListener, which restores the
 * window's bars and arms MainActivity's own splash overlay.
 */
package unnamed;

import android.app.Activity;

public final class SplashScreenApi31 extends SplashScreenHelper {
    public ActivityHost host;

    public SplashScreenApi31(Activity activity) {
        super(activity);
    }

    /** The app lays its window out edge to edge (WindowStyler), and the splash exit keeps it so. */
    @Override
    public final void install() {
        host = ((MenuHost) activity).fragments.host;
        host.decorFits = false;
    }

    @Override
    public final void setExitListener(MainMenuHandler handler) {
        activity.getSplashScreen().setOnExitAnimationListener(new SplashExitListener(host, handler));
    }
}

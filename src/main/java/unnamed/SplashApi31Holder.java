/* From API 31 the system splash screen is a SplashScreenView, removed when it has left. */
package unnamed;

import android.app.Activity;
import android.window.SplashScreenView;

public final class SplashApi31Holder extends SplashViewHolder {
    public SplashScreenView splashView;

    public SplashApi31Holder(Activity activity) {
        super(activity);
    }

    @Override
    public final void finish() {
        if (splashView != null) {
            splashView.remove();
        }
    }
}

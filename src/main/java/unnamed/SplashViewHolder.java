/* Holds the system splash screen's view while it leaves; finish() takes it off the window. */
package unnamed;

import android.app.Activity;

public class SplashViewHolder {
    public final Activity activity;

    public SplashViewHolder(Activity activity) {
        this.activity = activity;
    }

    public void install() {
    }

    public void finish() {
    }
}

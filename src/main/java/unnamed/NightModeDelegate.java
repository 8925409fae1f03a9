/*
 * An activity's night-mode delegate: applyNightMode hands DelegateRegistry.defaultNightMode to the
 * activity's real AppCompat delegate, which recreates the activity when its configuration changes.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

public final class NightModeDelegate extends DelegateRegistry {
    public final AppCompatActivity activity;

    public NightModeDelegate(AppCompatActivity activity) {
        this.activity = activity;
    }

    public final boolean applyNightMode(boolean allowRecreation, boolean notify) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        activity.getDelegate().setLocalNightMode(defaultNightMode);
        return true;
    }
}

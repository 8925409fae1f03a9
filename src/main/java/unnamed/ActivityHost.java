/*
 * What an activity offers the parts it hosts: the activity itself, its section manager, and
 * whether its window fits the system windows (read back when the system splash screen exits).
 */
package unnamed;

import android.app.Activity;

public final class ActivityHost {
    public final Activity activity;
    public final FragmentHost fragmentManager;
    public boolean decorFits = true;

    public ActivityHost(Activity activity, FragmentHost fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
}

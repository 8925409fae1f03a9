/*
 * Work MainActivity posts to its views. Kind 0 shows the tutorial (the help) on a first run of
 * this version and stores the version; 1 tints the toolbar's overflow icon like its other icons;
 * 2 arms the splash overlay; 3 and 4 give the cards on screen their accent-tinted shadow.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralenia.hub.MainActivity;

public final class MainTask implements Runnable {
    public final MainActivity activity;
    public final byte kind;

    public MainTask(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).edit()
                        .putString("tutorial_seen_version", "0.19.40").apply();
                Feedback.showHelp(activity);
                return;
            case 1:
                Drawable overflow = activity.toolbar.getOverflowIcon();
                if (overflow != null) {
                    overflow.mutate().setTint(0xFFE9EEFF);
                }
                return;
            case 2:
                activity.armSplash();
                return;
            default:
                activity.tintCardShadows(activity.findViewById(android.R.id.content), ColorUtils.withAlpha(activity.accentColor, 128), 0);
                return;
        }
    }
}

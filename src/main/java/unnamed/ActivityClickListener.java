/*
 * Routes clicks to the MainActivity it was built with: kind 0 switches to tab 4, and any other
 * kind gives haptic feedback.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.dralenia.hub.MainActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final byte kind;
    public final MainActivity activity;

    public ActivityClickListener(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.selectTab(4);
                break;
            default:
                // One click triggers both the platform keyboard-tap feedback on the toolbar and
                // then Haptics.tap.
                activity.toolbar.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                Haptics.tap(activity);
                break;
        }
    }
}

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
        MainActivity host = activity;
        switch (kind) {
            case 0:
                host.selectTab(4);
                break;
            default:
                // One click triggers both the platform keyboard-tap feedback on the toolbar and
                // then Haptics.tap.
                host.toolbar.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                Haptics.tap(host);
                break;
        }
    }
}

/*
 * Press feedback for a card, attached by Haptics.apply as the card's touch listener and tag: the
 * card shrinks to 97% while pressed, with the view's own haptic feedback, and springs back on
 * release or cancel. reset puts a recycled card back at rest.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

public final class PressUtils implements View.OnTouchListener {
    public final View view;

    public PressUtils(View view) {
        this.view = view;
    }

    /**
     * Never consumes the event, so the card's click and long-click listeners still run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Honours setHapticFeedbackEnabled, which Haptics.apply sets from the switch.
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                if (!"reduced".equals(Haptics.animationMode(v.getContext()))) {
                    v.animate().scaleX(0.97f).scaleY(0.97f).setDuration(90L).start();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(160L).start();
                break;
            default:
                break;
        }
        return false;
    }

    /** Cancels a running press animation and restores full scale. */
    public void reset() {
        view.animate().cancel();
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }
}

/*
 * Handles clicks on the magnetic gauge's controls, acting on the MagneticGaugeView owner given at
 * construction.
 */
package unnamed;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.dralenia.hub.R;
import com.dralenia.hub.play.ToyActivity;

// Kind 0 resets the gauge baseline, any other kind toggles the sound
public final class GaugeClickListener implements View.OnClickListener {
    public final byte kind;
    public final MagneticGaugeView owner;

    public GaugeClickListener(MagneticGaugeView owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        MagneticGaugeView us = owner;
        switch (kind) {
            case 0: {
                int currentText1 = ToyActivity.NO_FLAGS;
                // The current field strength becomes the baseline, and history index and count
                // restart at zero from that reference.
                us.baseline = us.fieldStrength;
                us.baselineSet = true;
                us.historyIndex = 0;
                us.historyCount = 0;
                Haptics.vibrate(us.getContext(), 24, 160);
                us.updateReadout(true);
                us.invalidate();
                return;
            }
            default: {
                int currentText2 = ToyActivity.NO_FLAGS;
                us.soundEnabled = !us.soundEnabled;
                // A beep plays only when sound is switched on.
                if (us.soundEnabled) {
                    us.playBeep();
                }

                // Both branches refresh the readout and redraw; the button label then follows the
                // new sound state.
                us.updateReadout(true);
                us.invalidate();
                ((MaterialButton) view).setText(us.soundEnabled ? R.string.action_sound_on : R.string.action_sound_off);
                return;
            }
        }
    }
}

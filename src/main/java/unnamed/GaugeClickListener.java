/*
 * Handles clicks on the magnetic gauge's controls, acting on the MagneticGaugeView owner given at
 * construction.
 */
package unnamed;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.dralenia.hub.R;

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
        MagneticGaugeView gauge = owner;
        switch (kind) {
            case 0: {
                // The current field strength becomes the baseline, and history index and count
                // restart at zero from that reference.
                gauge.baseline = gauge.fieldStrength;
                gauge.baselineSet = true;
                gauge.historyIndex = 0;
                gauge.historyCount = 0;
                Haptics.vibrate(gauge.getContext(), 24, 160);
                gauge.updateReadout(true);
                gauge.invalidate();
                return;
            }
            default: {
                gauge.soundEnabled = !gauge.soundEnabled;
                // A beep plays only when sound is switched on.
                if (gauge.soundEnabled) {
                    gauge.playBeep();
                }

                // Both branches refresh the readout and redraw; the button label then follows the
                // new sound state.
                gauge.updateReadout(true);
                gauge.invalidate();
                ((MaterialButton) view).setText(gauge.soundEnabled ? R.string.action_sound_on : R.string.action_sound_off);
                return;
            }
        }
    }
}

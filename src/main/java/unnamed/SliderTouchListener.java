/*
 * Touch listener of the More tab's haptic-intensity slider: when the finger lifts, one test tick
 * plays at the intensity just stored.
 */
package unnamed;

import android.content.Context;

import com.google.android.material.slider.Slider;

public final class SliderTouchListener implements Slider.OnSliderTouchListener {

    @Override
    public final void onStartTrackingTouch(Slider slider) {
    }

    @Override
    public final void onStopTrackingTouch(Slider slider) {
        Context context = slider.getContext();
        Prefs.vibrate(context, new long[]{0L, 9L}, new int[]{Prefs.getHapticIntensity(context)}, 9L);
    }
}

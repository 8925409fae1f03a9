/*
 * Applies slider changes for two screens, chosen by the kind byte. Kind 0 stores a haptic
 * intensity and plays a short test vibration; any other kind saves a settings value through Prefs
 * and restyles the view's root. target, label and view are fixed at construction and cast per
 * kind, so the caller must pass a Context for kind 0 and a SettingsFragment otherwise.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.slider.Slider;

public final class SliderCallback implements Slider.OnChangeListener {
    public final byte kind;
    public final Object target;
    public final TextView label;
    public final View view;

    public SliderCallback(Object target, TextView label, View view, byte kind) {
        this.kind = kind;
        this.target = target;
        this.label = label;
        this.view = view;
    }

    /**
     * Applies a slider value changed by the user: the haptic intensity (kind 0) or a settings value.
     */
    @Override
    public final void onValueChange(Slider changed, float frequency, boolean fromUser) {
        switch (kind) {
            case 0:
                Context dialogContext = (Context) target;
                Slider slider = (Slider) view;
                // Changes not made by the user, such as a programmatic setValue, do nothing.
                if (fromUser) {
                    // Example: 42.6 rounds to 43; the stored value is also clamped into 0..100.
                    int level = Math.round(frequency);
                    dialogContext.getSharedPreferences("dralenia_haptics", Context.MODE_PRIVATE).edit()
                            .putInt("intensity", Math.max(0, Math.min(100, level))).apply();
                    label.setText("Intensity: " + level + "%");
                    // The vibration runs after apply, which updates the in-memory preferences at
                    // once, so getHapticIntensity already returns the new level.
                    Prefs.vibrate(slider.getContext(), new long[]{0L, 9L}, new int[]{Prefs.getHapticIntensity(slider.getContext())}, 9L);
                }
                break;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                if (fromUser) {
                    Context ctx = settingsFragment.requireActivityContext();
                    String key = HubPrefs.getPreset(ctx);
                    HubPrefs.setCornerValue(ctx, key, frequency);
                    settingsFragment.setCornerText(label, frequency);
                    // The color scheme is refreshed from the root view only after the value is
                    // saved, so the whole screen picks up the new value.
                    ColorScheme.refresh(view.getRootView());
                }
                break;
        }
    }
}

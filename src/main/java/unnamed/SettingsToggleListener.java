/*
 * Stores the choice made in one of the settings screen's toggle groups, the byte picking the
 * group: 0 the simple / advanced mode, 1 the theme mode, 2 the colour preset (its three rows act
 * as one group), 3 the launcher icon. Each choice is stored in "hub_prefs" and applied at once.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;
import com.dralenia.hub.HubApp;
import com.dralenia.hub.R;

public final class SettingsToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final byte kind;
    public final SettingsFragment host;

    public SettingsToggleListener(SettingsFragment host, byte kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // A change in a single-selection group also unchecks the old button; only the newly
        // checked one is acted on.
        if (!isChecked) {
            return;
        }
        Context ctx = host.requireContext();
        android.content.SharedPreferences p = ctx.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE);
        switch (kind) {
            case 0:
                boolean simple = checkedId == R.id.btn_mode_simple;
                p.edit().putBoolean("simple_mode", simple).apply();
                // The toolbar's search item, the data card and the purpose text are set from the
                // flag when the screen is built, so it is built again.
                host.requireActivity().recreate();
                break;
            case 1:
                // 0 = follow system, 1 = light, 2 = dark, as onViewCreated reads it back.
                int mode = checkedId == R.id.btn_theme_light ? 1 : checkedId == R.id.btn_theme_dark ? 2 : 0;
                p.edit().putInt("theme_mode", mode).apply();
                HubApp.applyThemeMode(ctx);
                break;
            case 2:
                String key = (String) group.findViewById(checkedId).getTag();
                // The other two rows lose their check, so one chip of the grid stays checked.
                for (MaterialButtonToggleGroup row : new MaterialButtonToggleGroup[]{host.presetGroup, host.presetGroup2, host.presetGroup3}) {
                    if (row != group) {
                        row.clearChecked();
                    }
                }
                HubPrefs.setPreset(ctx, key);
                HubApp.applyThemeMode(ctx);
                host.presetSummaryView.setText(host.getString(R.string.settings_preset_current,
                        host.getString(ColorScheme.fromKey(key).nameRes)));
                host.tintPresetGroups();
                // The corner scale is kept per preset, so the slider and its label show the new
                // preset's value.
                View root = host.rootView;
                Slider cornerSlider = root.findViewById(R.id.slider_corner);
                float scale = HubPrefs.getCornerValue(ctx, key);
                cornerSlider.setValue(Math.max(0.6f, Math.min(1.6f, scale)));
                host.setCornerText(root.findViewById(R.id.text_corner_label), scale);
                ColorScheme.refresh(root);
                host.notifyMainActivity();
                break;
            default:
                // The button ids map to the activity-alias names; the default icon is "original".
                String icon = checkedId == R.id.btn_icon_cyan ? "cyan"
                        : checkedId == R.id.btn_icon_violet ? "violet"
                        : checkedId == R.id.btn_icon_gold ? "gold"
                        : "original";
                p.edit().putString("launcher_icon", icon).apply();
                Prefs.applyLauncherIcon(ctx, icon);
                break;
        }
    }
}

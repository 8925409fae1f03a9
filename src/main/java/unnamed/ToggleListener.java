/*
 * Saves a switch's new checked state to SharedPreferences, with type choosing the key and the
 * follow-up work. Types 0 to 2 treat owner as a SettingsFragment and write to hub_prefs. Any other
 * type treats owner as a Context and writes to dralenia_haptics. Each write uses apply, which
 * updates the in-memory preferences at once and writes to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

import com.dralenia.hub.R;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final byte type;
    public final Object owner;

    public ToggleListener(Object owner, byte type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean checked) {
        switch (type) {
            case 0:
                SettingsFragment glowSettings = (SettingsFragment) owner;
                glowSettings.requireContext().getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("glow_sweep", checked)
                        .apply();
                glowSettings.notifyMainActivity();
                break;
            case 1:
                BaseFragment colorSettings = (SettingsFragment) owner;
                colorSettings.requireContext().getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("dynamic_color", checked)
                        .apply();
                Prefs.showToast(colorSettings.requireContext(), colorSettings.getString(checked
                        ? R.string.settings_dynamic_on
                        : R.string.settings_dynamic_off));
                // The host activity is recreated after the toast is queued, so the whole screen is
                // rebuilt.
                colorSettings.requireActivity().recreate();
                break;
            case 2:
                SettingsFragment syncSettings = (SettingsFragment) owner;
                syncSettings.requireContext().getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("polyqon_sync", checked)
                        .apply();
                // The sync status is refreshed before the main activity is notified. A toast and
                // an analytics event then report the new state.
                syncSettings.updatePolyqonStatus();
                syncSettings.notifyMainActivity();
                Prefs.showToast(syncSettings.requireContext(), syncSettings.getString(checked ? R.string.settings_sync_on : R.string.settings_sync_off));
                Analytics.log(syncSettings.requireContext(), "theme",
                        checked ? "PolyQon sync enabled" : "PolyQon sync disabled", "PolyQon");
                break;
            default:
                ((Context) owner).getSharedPreferences("dralenia_haptics", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("enabled", checked)
                        .apply();
                // Haptics are refreshed with the button's context rather than owner.
                Prefs.refreshHaptics(btn.getContext());
                break;
        }
    }
}

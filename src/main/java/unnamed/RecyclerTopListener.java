/*
 * Opens a one-choice picker for a settings button and stores what is picked, the byte picking the
 * setting: 0 the motion profile ("motion_profile": auto, full, balanced, reduced), 1 the accent
 * scheme ("preset" or one of the named accents). The button's label is then set again, and an
 * accent choice makes MainActivity reapply its colours.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dralenia.hub.R;

public final class RecyclerTopListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public static final String[] MOTION_PROFILES = {"auto", "full", "balanced", "reduced"};
    public static final int[] MOTION_LABELS = {R.string.settings_motion_auto, R.string.settings_motion_full,
            R.string.settings_motion_balanced, R.string.settings_motion_reduced};

    public final byte kind;
    public final SettingsFragment host;
    public final MaterialButton button;

    public RecyclerTopListener(SettingsFragment host, MaterialButton button, byte kind) {
        this.kind = kind;
        this.host = host;
        this.button = button;
    }

    /**
     * The values offered: the motion profiles, or "preset" followed by each accent of the theme
     * colour table.
     */
    public final String[] values() {
        if (kind == 0) {
            return MOTION_PROFILES;
        }
        String[] values = new String[AppearanceFragment.THEME_COLORS.length + 1];
        values[0] = "preset";
        for (int i = 0; i < AppearanceFragment.THEME_COLORS.length; i++) {
            values[i + 1] = AppearanceFragment.THEME_COLORS[i][1];
        }
        return values;
    }

    @Override
    public final void onClick(View view) {
        Context ctx = host.requireContext();
        String[] values = values();
        String current = kind == 0 ? Prefs.of(ctx).getString("motion_profile", "auto") : HubPrefs.getAccentPreset(ctx);
        String[] labels = new String[values.length];
        int checked = -1;
        for (int i = 0; i < values.length; i++) {
            labels[i] = kind == 0 ? host.getString(MOTION_LABELS[i])
                    : i == 0 ? host.getString(R.string.accent_preset)
                    : host.getString(AccentNames.labelRes(values[i]));
            if (values[i].equals(current)) {
                checked = i;
            }
        }
        new MaterialAlertDialogBuilder(ctx, 0)
                .setTitle(kind == 0 ? R.string.settings_motion : R.string.accent_scheme_label)
                .setSingleChoiceItems(labels, checked, this)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A tap on one of the choices: it is stored, the label follows and the picker closes.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context ctx = host.requireContext();
        String value = values()[which];
        if (kind == 0) {
            Prefs.of(ctx).edit().putString("motion_profile", value).apply();
            host.setMotionText(button);
        } else {
            HubPrefs.setAccentPreset(ctx, value);
            host.setAccentSchemeText(button);
            host.notifyMainActivity();
        }
        dialog.dismiss();
    }
}

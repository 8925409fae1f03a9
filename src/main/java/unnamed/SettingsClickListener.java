/*
 * Carries out a settings screen's button actions on the SettingsFragment it was built with, chosen
 * by the kind byte. The actions are a haptic tap, a tutorial reset, two background runs, a
 * clear-activity confirmation, a palette refresh, two site links, and a licence dialog for any
 * other kind. Every branch gets its Context from requireActivityContext at click time instead of
 * holding one.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dralenia.hub.MainActivity;
import com.dralenia.hub.R;

public final class SettingsClickListener implements View.OnClickListener {
    public final byte kind;
    public final SettingsFragment host;

    public SettingsClickListener(SettingsFragment host, byte kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment f = host;
        switch (kind) {
            case 0:
                Haptics.tap(f.requireActivityContext());
                // The tutorial is MainActivity's own, the one it posts on a first start.
                new MainTask((MainActivity) f.requireActivity(), (byte) 0).run();
                break;
            case 1:
                // Removing the stored key, rather than writing a value, is what resets it; apply
                // writes to disk in the background, so the toast shows at once.
                f.requireActivityContext().getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).edit()
                        .remove("tutorial_seen_version").apply();
                Prefs.showToast(f.requireActivityContext(), f.getString(R.string.tutorial_reset_toast));
                Haptics.tap(f.requireActivityContext());
                break;
            case 2:
                // Kinds 2 and 3 differ only in the flag passed to runInBackground.
                f.runInBackground(false);
                break;
            case 3:
                f.runInBackground(true);
                break;
            case 4:
                MaterialAlertDialogBuilder clear = new MaterialAlertDialogBuilder(f.requireActivityContext(), 0);
                clear.setTitle(R.string.activity_clear_confirm);
                clear.setMessage(R.string.activity_clear_body);
                // The cancel button is given only its text here: it just closes the dialog.
                clear.setNegativeButton(android.R.string.cancel, null);
                clear.setPositiveButton(
                        R.string.action_clear,
                        new ClearConfirmListener(f, (byte) 1));
                clear.show();
                break;
            case 5:
                // Refresh PolyQon.
                PolyqonPalette poly = ThemeReader.readPalette(f.requireActivityContext());
                // A null from readPalette means no palette was read; then only the missing-palette
                // toast shows and nothing else changes.
                if (poly == null) {
                    Prefs.showToast(f.requireActivityContext(), f.getString(R.string.settings_palette_missing));
                } else {
                    // Status, main activity, toast and analytics are updated only after a palette
                    // was read; the analytics label falls back to a fixed name when the palette
                    // has no name.
                    f.updatePolyqonStatus();
                    f.notifyMainActivity();
                    Prefs.showToast(f.requireActivityContext(), f.getString(R.string.settings_palette_refreshed));
                    String name = poly.name;
                    Analytics.log(f.requireActivityContext(), "theme", "Refreshed PolyQon palette", name == null ? "PolyQon" : name);
                }
                break;
            case 6:
                Prefs.openUrl(f.requireActivityContext(), "https://www.toolsite.example");
                break;
            case 7:
                Prefs.openUrl(f.requireActivityContext(), "https://www.toolsite.example/downloads/");
                break;
            // Any kind not listed above, including 8 and up or negative bytes, shows the licence
            // dialog with only an OK button.
            default:
                MaterialAlertDialogBuilder licence = new MaterialAlertDialogBuilder(f.requireActivityContext(), 0);
                licence.setTitle(R.string.settings_licence);
                licence.setMessage(R.string.settings_licence_body);
                licence.setPositiveButton(android.R.string.ok, null);
                licence.show();
                break;
        }
    }
}

/*
 * The More tab's developer-mode switch: turns developer mode on or off (the design/devmode.on
 * file) and shows the pack-import button only while it is on.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

public final class DevModeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MoreFragment fragment;
    public final DevModePrefs prefs;
    public final View importButton;

    public DevModeToggleListener(MoreFragment fragment, DevModePrefs prefs, View importButton) {
        this.fragment = fragment;
        this.prefs = prefs;
        this.importButton = importButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        prefs.setDevMode(checked);
        // The button follows the flag file, so a failed change leaves it as it was.
        importButton.setVisibility(prefs.devMode() ? View.VISIBLE : View.GONE);
    }
}

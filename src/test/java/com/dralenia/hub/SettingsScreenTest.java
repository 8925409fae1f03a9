/*
 * Tab 7 (SettingsFragment) as MainActivity opens it: appearance choices, colour options, the
 * collapsible sections, data and about, and clearing the activity log from there.
 */
package com.dralenia.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;
import com.polyqon.app.ThemeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Analytics;
import unnamed.HubPrefs;
import unnamed.Prefs;

/**
 * Every activity opened through open() is registered by SectionTestBase and destroyed after each
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsScreenTest extends SectionTestBase {
    MainActivity open() {
        // Tab 7 is the settings screen.
        return open(7);
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // The looper is idled after each click so that posted work, dialogs and recreation take
        // place before the assertions.
        idle();
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        // The latest dialog is cast to the AppCompat AlertDialog, so its list, buttons and title
        // views can be reached.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void appearanceChoicesAreStoredAppliedAndChecked() {
        MainActivity a = open();
        click(a, R.id.btn_theme_dark);
        // The dark choice is stored as 2 under theme_mode.
        assertEquals(2, app.getSharedPreferences("hub_prefs", 0).getInt("theme_mode", 0));
        // The night mode change recreates the activity.
        a = opened.get(0).get();
        assertEquals(R.id.btn_theme_dark, ((MaterialButtonToggleGroup) a.findViewById(R.id.theme_group)).getCheckedButtonId());

        click(a, R.id.btn_icon_violet);
        // Choosing an icon enables its own component and disables the other one, both under the
        // app package.
        assertEquals("violet", app.getSharedPreferences("hub_prefs", 0).getString("launcher_icon", null));
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.dralenia.hub.violet")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.dralenia.hub.original")));

        // A chip of the second row: it alone is checked across the three rows, and it is stored.
        MaterialButtonToggleGroup row1 = a.findViewById(R.id.preset_group);
        MaterialButtonToggleGroup row2 = a.findViewById(R.id.preset_group2);
        MaterialButtonToggleGroup row3 = a.findViewById(R.id.preset_group3);
        // The second chip of the middle row is used so that the test covers selection across rows,
        // not only within one.
        MaterialButton chip = (MaterialButton) row2.getChildAt(1);
        chip.performClick();
        idle();
        // The chip's tag is the preset id that gets stored.
        assertEquals(chip.getTag(), HubPrefs.getPreset(app));
        assertEquals(chip.getId(), row2.getCheckedButtonId());
        assertEquals(View.NO_ID, row1.getCheckedButtonId());
        assertEquals(View.NO_ID, row3.getCheckedButtonId());
        // The summary line names the chosen chip.
        assertTrue(text(a, R.id.text_preset_summary).contains(chip.getText()));
    }

    @Test
    public void advancedModeIsStoredAndShowsTheDataCardAndSearch() {
        MainActivity a = open();
        // The data card is hidden until advanced mode is chosen.
        assertEquals(View.GONE, a.findViewById(R.id.card_data).getVisibility());
        click(a, R.id.btn_mode_advanced);
        assertFalse(app.getSharedPreferences("hub_prefs", 0).getBoolean("simple_mode", true));
        // The current instance is read back from its controller rather than reusing a.
        MainActivity again = opened.get(0).get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.card_data).getVisibility());
        assertTrue(again.toolbar.getMenu().findItem(R.id.action_search).isVisible());
    }

    @Test
    public void polyqonSyncShowsTheProviderPaletteAndTurnsOff() {
        // The provider is installed before the screen opens, so its palette is present from the
        // start.
        ThemeProvider.install();
        MainActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.settings_swatches).getVisibility());
        ColorStateList primary = a.findViewById(R.id.settings_swatch_primary).getBackgroundTintList();
        // The swatch tint is compared to the provider's primary colour as a literal ARGB value.
        assertEquals(0xFFFF6A3D, primary.getDefaultColor());

        click(a, R.id.btn_refresh_palette);
        assertEquals(app.getString(R.string.settings_palette_refreshed), ShadowToast.getTextOfLatestToast());

        click(a, R.id.switch_polyqon);
        assertFalse(app.getSharedPreferences("hub_prefs", 0).getBoolean("polyqon_sync", true));
        assertEquals(app.getString(R.string.settings_polyqon_status_off), text(a, R.id.text_polyqon_status));
        assertEquals(View.GONE, a.findViewById(R.id.settings_swatches).getVisibility());
        // The disable entry is read at index 1, so one entry is expected to be logged before it in
        // this test.
        assertEquals("PolyQon sync disabled", Analytics.readLog(app).get(1).title);
    }

    @Test
    public void refreshWithoutPolyqonOnlySaysSo() {
        MainActivity a = open();
        assertEquals(app.getString(R.string.settings_polyqon_status_missing), text(a, R.id.text_polyqon_status));
        click(a, R.id.btn_refresh_palette);
        assertEquals(app.getString(R.string.settings_palette_missing), ShadowToast.getTextOfLatestToast());
        // Without the provider, a refresh only shows a toast and logs nothing.
        assertTrue(Analytics.readLog(app).isEmpty());
    }

    @Test
    public void glowAndDynamicColourSwitchesAreStored() {
        MainActivity a = open();
        click(a, R.id.switch_glow_sweep);
        // Each getBoolean default is the opposite of the expected value, so a missing key fails.
        assertFalse(app.getSharedPreferences("hub_prefs", 0).getBoolean("glow_sweep", true));
        click(a, R.id.switch_dynamic);
        assertTrue(app.getSharedPreferences("hub_prefs", 0).getBoolean("dynamic_color", false));
    }

    @Test
    public void cornerSliderStoresTheScaleAndLabel() {
        MainActivity a = open();
        Slider slider = a.findViewById(R.id.slider_corner);
        String before = text(a, R.id.text_corner_label);
        // The slider needs focus for the key to reach it. One DPAD_RIGHT step is then expected to
        // land on a corner value of 1.6 for the current preset.
        slider.requestFocus();
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        assertEquals(1.6f, HubPrefs.getCornerValue(app, HubPrefs.getPreset(app)), 0.001f);
        // The label must change along with the value.
        assertNotEquals(before, text(a, R.id.text_corner_label));
    }

    @Test
    public void motionAndAccentPickersStoreTheChoiceAndLabel() {
        MainActivity a = open();
        click(a, R.id.btn_motion_profile);
        // Position 3 of the choice list is expected to be "reduced", and the button label then
        // names it.
        dialog().getListView().performItemClick(null, 3, 3);
        idle();
        assertEquals("reduced", app.getSharedPreferences("hub_prefs", 0).getString("motion_profile", null));
        assertTrue(text(a, R.id.btn_motion_profile).contains(app.getString(R.string.settings_motion_reduced)));

        int accentBefore = a.accentColor;
        click(a, R.id.btn_accent_scheme);
        // Position 2 of the accent list is expected to be "emerald", and the activity's
        // accentColor must change.
        dialog().getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals("emerald", HubPrefs.getAccentPreset(app));
        assertNotEquals(accentBefore, a.accentColor);
    }

    @Test
    public void sectionsOpenCloseAndRememberIt() {
        MainActivity a = open();
        View body = a.findViewById(R.id.about_body);
        // The start state is not fixed; the test only requires one click to flip it.
        int start = body.getVisibility();
        click(a, R.id.about_toggle);
        assertNotEquals(start, body.getVisibility());
        boolean open = body.getVisibility() == View.VISIBLE;
        assertEquals(open, Prefs.isExpanded(app, "settings_about"));
        // A second MainActivity opened here must show the same state, and it is also destroyed in
        // tearDown.
        assertEquals(body.getVisibility(), open().findViewById(R.id.about_body).getVisibility());
    }

    @Test
    public void tutorialRowsResetAndShowTheTutorial() {
        // The mode is stored before open(), so the screen starts in advanced mode.
        app.getSharedPreferences("hub_prefs", 0).edit().putBoolean("simple_mode", false).commit();
        MainActivity a = open();
        click(a, R.id.row_reset_tutorial);
        // Reset removes the key entirely rather than writing another value.
        assertFalse(app.getSharedPreferences("hub_prefs", 0).contains("tutorial_seen_version"));
        assertEquals(app.getString(R.string.tutorial_reset_toast), ShadowToast.getTextOfLatestToast());
        click(a, R.id.row_show_tutorial);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void copyAndShareRunInTheBackgroundAndAreLogged() throws Exception {
        app.getSharedPreferences("hub_prefs", 0).edit().putBoolean("simple_mode", false).commit();
        MainActivity a = open();
        click(a, R.id.row_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying runs off the main thread, so the test polls up to 100 times, 20 ms apart, about
        // 2 s in all. It idles the looper each time so main-thread callbacks can run. If no clip
        // appears, getPrimaryClip returns null and the test fails.
        for (int i = 0; i < 100 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(20);
            idle();
        }
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied export includes the stored simple_mode value.
        assertTrue(copied.contains("\"simple_mode\": false"));

        click(a, R.id.row_share);
        Intent chooser = null;
        // The share chooser is polled the same way, because it too is started after background
        // work.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            idle();
            chooser = shadowOf(a).getNextStartedActivity();
        }
        // The chooser wraps the real ACTION_SEND in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\"settings\""));
        // Copy is read at index 0 and share at index 1, the order in which they ran.
        assertEquals("copy", Analytics.readLog(app).get(0).tag);
        assertEquals("share", Analytics.readLog(app).get(1).tag);
    }

    @Test
    public void aboutShowsVersionPackageLinksAndLicence() {
        MainActivity a = open();
        assertTrue(text(a, R.id.text_version).contains("0.19.40"));
        assertTrue(text(a, R.id.text_package).contains("com.dralenia.hub"));
        click(a, R.id.btn_downloads);
        assertEquals("https://www.toolsite.example/downloads/", shadowOf(a).getNextStartedActivity().getDataString());
        click(a, R.id.btn_licence);
        assertEquals(app.getString(R.string.settings_licence), ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.settings_licence_body), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void clearAsksWithTitleAndMessageThenEmptiesTheLog() {
        app.getSharedPreferences("hub_prefs", 0).edit().putBoolean("simple_mode", false).commit();
        // One entry is logged before open(), so the first cancel can be seen to keep it.
        Analytics.log(app, "tool", "Opened Orbit", "Orbit");
        MainActivity a = open();
        click(a, R.id.row_clear);
        assertEquals(app.getString(R.string.activity_clear_confirm), ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.activity_clear_body), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Cancelling leaves the log untouched.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, Analytics.readLog(app).size());

        click(a, R.id.row_clear);
        // Confirming empties the log and shows a toast.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Analytics.readLog(app).isEmpty());
        assertEquals(app.getString(R.string.activity_cleared), ShadowToast.getTextOfLatestToast());
    }
}

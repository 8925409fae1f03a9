/*
 * Exercises MainActivity under Robolectric. Each test builds the activity from an intent, often
 * with a tab extra, and then lets 300 ms of posted main-thread work run. The checks cover the
 * visible section, the toolbar, the dock, the theme mode, the accent colour, the splash, the root
 * pill, the menu and the first-run tutorial. Dock clicks, new intents, back presses and returned
 * results are all judged the same way, through assertShown on the section fragments. Settings
 * written to hub_prefs in one test are read by every activity opened later in that test.
 */
package com.dralenia.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dralenia.hub.ui.ThemeIconButton;
import com.polyqon.app.ThemeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.DelegateRegistry;

/** The main screen as the app starts it (issues 2 and 3). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * setup() alone leaves posted and delayed work pending, so the main looper is advanced 300 ms
     * before the controller is returned.
     */
    private static ActivityController<MainActivity> open(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller;
    }

    private static ActivityController<MainActivity> open(int tab) {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", tab));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Exactly one section is visible, and it is the one with this key. */
    private static void assertShown(MainActivity activity, String key) {
        for (String other : MainActivity.SECTION_KEYS) {
            BaseFragment section = activity.fragments.findByTag(other);
            // The section key is the assert message, so a failure names the section that was
            // wrong. A section that was never created counts as hidden.
            assertEquals(other, other.equals(key), section != null && section.isVisible());
        }
    }

    @Test
    public void startsOnHomeWithTheDockAndOpensSettingsFromTheIntent() {
        MainActivity activity = open(new Intent(app(), MainActivity.class)).get();
        assertEquals("Home", activity.toolbar.getTitle().toString());
        assertShown(activity, "home");
        // The dock has five buttons, and tab 0 shows no navigation icon, while the settings tab
        // opened through tab 7 shows one.
        assertEquals(5, activity.dockView.tabs.length);
        assertNull(activity.toolbar.getNavigationIcon());

        MainActivity settings = open(7).get();
        assertEquals("Settings", settings.toolbar.getTitle().toString());
        assertShown(settings, "settings");
        assertNotNull(settings.toolbar.getNavigationIcon());
    }

    @Test
    public void dockIntentsAndBackAllGoThroughSelectTab() {
        ActivityController<MainActivity> controller = open(0);
        MainActivity activity = controller.get();
        activity.dockView.tabs[3].performClick();
        assertShown(activity, "tools");
        assertEquals("Tools", activity.toolbar.getTitle().toString());
        assertEquals(3, activity.dockView.selectedIndex);

        // Out-of-range tabs still land on a section: 12 shows settings and -3 shows home.
        controller.newIntent(new Intent(app(), MainActivity.class).putExtra("tab", 12));
        assertShown(activity, "settings");
        controller.newIntent(new Intent(app(), MainActivity.class).putExtra("tab", -3));
        assertShown(activity, "home");

        // Tab 5 shows updates with its refresh action, and the dock marks index 4, the same button
        // as More. Back from updates returns to More and hides the refresh action again.
        controller.newIntent(new Intent(app(), MainActivity.class).putExtra("tab", 5));
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_refresh_updates).isVisible());
        assertEquals(4, activity.dockView.selectedIndex);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertShown(activity, "more");
        assertFalse(activity.toolbar.getMenu().findItem(R.id.action_refresh_updates).isVisible());

        controller.newIntent(new Intent(app(), MainActivity.class).putExtra("tab", 6));
        ArrayList<View> arrow = new ArrayList<>();
        // On tab 6 the toolbar's back-to-More arrow is found by its content description. After it
        // is clicked, More shows without a navigation icon, and back from there finishes the
        // activity.
        activity.toolbar.findViewsWithText(arrow, activity.getString(R.string.action_back_more),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        arrow.get(0).performClick();
        assertShown(activity, "more");
        assertNull(activity.toolbar.getNavigationIcon());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSavedTabComesBackAfterRecreation() {
        ActivityController<MainActivity> controller = open(3);
        Bundle state = new Bundle();
        // The state is saved from the tab-3 screen and handed to a new activity. The restored
        // activity must show tools and build no splash.
        controller.saveInstanceState(state);
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        assertEquals(3, restored.currentTab);
        assertShown(restored, "tools");
        assertNull(restored.splashView);
    }

    @Test
    public void themeButtonCyclesTheModeForEveryLiveActivity() {
        // Two activities are live. A theme click stores the new mode, sets the default night mode
        // and changes the other activity's local night mode too. From the default, the first click
        // gives 2 and the second gives 1.
        MainActivity other = open(4).get();
        MainActivity activity = open(0).get();
        ThemeIconButton button = activity.findViewById(R.id.action_theme_button);
        button.performClick();
        assertEquals(2, app().getSharedPreferences("hub_prefs", 0).getInt("theme_mode", 0));
        assertEquals("\ud83c\udf19", button.glyphView.getText().toString());
        assertEquals(2, DelegateRegistry.defaultNightMode);
        assertEquals(2, other.getDelegate().getLocalNightMode());
        button.performClick();
        assertEquals(1, app().getSharedPreferences("hub_prefs", 0).getInt("theme_mode", 0));
        assertEquals(1, other.getDelegate().getLocalNightMode());
    }

    @Test
    public void accentIsTheStoredOneThenPolyqonThenThePrimaryColour() {
        // With the theme provider installed and sync on, the accent comes from the provider. With
        // sync off it falls back to the theme's colorPrimary. A stored emerald scheme overrides
        // both and gives 0xFF30D158.
        ThemeProvider.install();
        MainActivity activity = open(0).get();
        assertEquals(0xFFFF6A3D, activity.accentColor);

        app().getSharedPreferences("hub_prefs", 0).edit().putBoolean("polyqon_sync", false).commit();
        activity.applyAccentColors();
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(primary.data, activity.accentColor);

        app().getSharedPreferences("hub_prefs", 0).edit().putString("accent_scheme", "emerald").commit();
        activity.applyAccentColors();
        assertEquals(0xFF30D158, activity.accentColor);
    }

    @Test
    public void splashPlaysOnceOnAFreshLaunchAndATapSkipsIt() {
        MainActivity first = open(0).get();
        assertTrue(first.splashShown);
        assertTrue(first.splashArmed);
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // 330 ms in, the highlight flashes over the mark.
        ArrayList<Float> circles = new ArrayList<>();
        // fixedElapsed pins the animation clock at 330 ms so a single draw can be checked. The
        // Canvas subclass records circle radii, and the highlight is a circle of 1.7 times the
        // splash radius. Setting -1 hands the clock back before the 3 s idle, after which the
        // splash has left the view tree.
        first.splashView.fixedElapsed = 330;
        first.splashView.draw(new Canvas(frame) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(radius);
            }
        });
        first.splashView.fixedElapsed = -1;
        assertTrue(first.splashView.radius > 0);
        assertTrue(circles.contains(first.splashView.radius * 1.7f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(first.splashView.getParent());

        // A second launch in the same process builds no splash at all.
        assertNull(open(0).get().splashView);
    }

    @Test
    public void tappingTheSplashEndsIt() {
        MainActivity activity = open(0).get();
        activity.splashView.performClick();
        // One idle is enough: the tap ends the splash without waiting for its timed finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.splashView.getParent());
    }

    @Test
    public void rootPillShowsCheckingThenTheResultOfSu() throws Exception {
        // The root check runs off the main thread and posts its result back. The loop therefore
        // sleeps 50 ms and idles the main looper until the pill leaves its checking text, or 10
        // seconds pass.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView pill = activity.findViewById(R.id.root_pill_text);
        String checking = activity.getString(R.string.root_pill_checking);
        long end = System.currentTimeMillis() + 10000;
        while (pill.getText().toString().equals(checking) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.root_pill_rooted), pill.getText().toString());
    }

    @Test
    public void menuOpensSearchAndTheReturnedTabIsSelected() {
        // With simple_mode off, the search action is visible. The search activity is started for a
        // result, and a RESULT_OK carrying tab 3 selects tools.
        app().getSharedPreferences("hub_prefs", 0).edit().putBoolean("simple_mode", false).commit();
        MainActivity activity = open(0).get();
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_search).isVisible());
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("tab", 3));
        assertShown(activity, "tools");

        // The refresh-updates menu action switches to the updates section.
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.action_refresh_updates, 0));
        assertShown(activity, "updates");
    }

    @Test
    public void tutorialShowsOnceOnTheFirstRun() {
        // On the first run the tutorial dialog shows and the current version is stored as seen.
        // The second open shows no new dialog, so the latest dialog is still the first one.
        open(0);
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotNull(help);
        assertTrue(help.isShowing());
        assertEquals("0.19.40", app().getSharedPreferences("hub_prefs", 0).getString("tutorial_seen_version", ""));
        help.dismiss();
        open(0);
        assertSame(help, ShadowDialog.getLatestDialog());
    }
}

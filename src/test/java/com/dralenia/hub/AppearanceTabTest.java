/*
 * The Appearance section (tab 1). Each test opens MainActivity on tab 1 and calls the
 * HubAppearance bridge that AppearanceFragment hands to its page, as the page's scripts do.
 */
package com.dralenia.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AppearanceFragment;
import unnamed.HubSettingsBridge;

/**
 * Every test opens the real MainActivity on tab 1. It then calls the bridge methods directly and
 * checks both the JSON the page would read and the stored preferences that the rest of the app
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppearanceTabTest {
    private Context app;
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;
    private AppearanceFragment fragment;

    /**
     * Marking the current tutorial version as seen stops the first-run tutorial dialog from
     * opening over the screen.
     */
    @Before
    public void quietStart() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE);
        prefs.edit().putString("tutorial_seen_version", "0.19.40").commit();
    }

    /** Opens the main screen on tab 1 and returns the bridge its page sees as HubAppearance. */
    private HubSettingsBridge openBridge() {
        // The controller is kept so tests can reach the recreated activity and drive the lifecycle
        // down to destroy.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tab", 1)).setup();
        fragment = (AppearanceFragment) controller.get().fragments.findByTag("appearance");
        // The bridge is taken from the JavaScript interfaces registered on the shadow WebView,
        // under the name the page's scripts use.
        return (HubSettingsBridge) shadowOf(fragment.webView).getJavascriptInterface("HubAppearance");
    }

    /**
     * bridge.state() returns JSON text, which is parsed here.
     */
    private JSONObject state(HubSettingsBridge bridge) throws Exception {
        return new JSONObject(bridge.state());
    }

    @Test
    public void pageLoadsAndStateReadsTheStoredAppearance() throws Exception {
        prefs.edit().putString("preset", "forest").putString("launcher_icon", "gold")
                .putString("motion_profile", "reduced").putString("accent_scheme", "violet")
                .putFloat("corner_forest", 0.5f).commit();
        HubSettingsBridge bridge = openBridge();

        // The page comes from the bundled assets, with a version query string.
        assertEquals("file:///android_asset/appearance/index.html?v=184",
                shadowOf(fragment.webView).getLastLoadedUrl());
        JSONObject s = state(bridge);
        assertEquals("forest", s.getString("preset"));
        assertEquals("gold", s.getString("icon"));
        assertEquals("reduced", s.getString("motion"));
        assertEquals(false, s.getBoolean("night"));
        // The stored accent scheme name violet is reported to the page as its hex colour, not as
        // the name.
        assertEquals("#8b5cf6", s.getString("accent"));
        // forest's corner scale is 16 dp: ratio 0.5 gives 8; an unset corner gives its full scale.
        assertEquals(8, s.getJSONObject("corner").getInt("forest"));
        assertEquals(12, s.getJSONObject("corner").getInt("slate"));
    }

    @Test
    public void accentAndPresetAreStoredAndTheRecreatedScreenFollows() throws Exception {
        HubSettingsBridge bridge = openBridge();
        MainActivity before = controller.get();

        // A colour that matches a named scheme is stored under that scheme's name, here emerald.
        // Idling the main looper lets the screen recreate, after which the controller holds a new
        // activity that carries the new accent.
        bridge.setPreset("ember");
        bridge.setAccent("#30D158");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ember", prefs.getString("preset", ""));
        assertEquals("emerald", prefs.getString("accent_scheme", ""));
        assertNotSame(before, controller.get());
        assertEquals(0xFF30D158, controller.get().accentColor);
    }

    @Test
    public void cornerIconAndMotionAreStoredWhereTheAppReadsThem() throws Exception {
        HubSettingsBridge bridge = openBridge();

        // Corner sizes arrive from the page as strings in dp.
        bridge.setCorner("slate", "6");
        bridge.setIcon("violet");
        bridge.setMotion("reduced");

        // slate's scale is 12 dp, so 6 dp is stored as the ratio 0.5 and read back as 6 dp.
        assertEquals(0.5f, prefs.getFloat("corner_slate", 1f), 0.0001f);
        assertEquals(6, state(bridge).getJSONObject("corner").getInt("slate"));
        assertEquals("violet", prefs.getString("launcher_icon", ""));
        // With "reduced" the next section appears at rest, without the spring entrance.
        MainActivity activity = controller.get();
        activity.selectTab(4);
        View more = activity.fragments.findByTag("more").rootView;
        assertEquals(1f, more.getAlpha(), 0f);
        assertEquals(0f, more.getTranslationY(), 0f);
    }

    @Test
    public void resetPutsEveryValueThePageSetsBack() throws Exception {
        HubSettingsBridge bridge = openBridge();
        bridge.setCorner("mono", "2");
        bridge.setCorner("aurora", "40");
        bridge.setIcon("cyan");
        bridge.setMotion("full");
        // The accent and the preset are written straight to preferences, so reset must also clear
        // values the page never set. This also makes mono the current preset for the corner check.
        prefs.edit().putString("accent_scheme", "amber").putString("preset", "mono").commit();

        bridge.reset();

        JSONObject s = state(bridge);
        // After reset the accent reads as empty, the motion as auto and the icon as original.
        assertEquals("", s.getString("accent"));
        assertEquals("auto", s.getString("motion"));
        assertEquals("original", s.getString("icon"));
        // Only the current preset's corner goes back to its scale; the others keep theirs.
        assertEquals(4, s.getJSONObject("corner").getInt("mono"));
        assertEquals(40, s.getJSONObject("corner").getInt("aurora"));
    }

    @Test
    public void reloadRefreshesThePageOnlyWhileTheViewExists() {
        openBridge();
        WebView web = fragment.webView;

        fragment.reload();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // Destroying the activity clears fragment.webView and destroys the WebView. A reload after
        // that must not reach the old view, so its reload count stays at 1.
        controller.pause().stop().destroy();
        assertNull(fragment.webView);
        assertTrue(shadowOf(web).wasDestroyCalled());
        fragment.reload();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void malformedAccentAndCornerValuesFallBack() throws Exception {
        HubSettingsBridge bridge = openBridge();
        prefs.edit().putString("accent_scheme", "amber").commit();

        // The five-digit colour is rejected, and the accent scheme becomes preset, which the page
        // sees as an empty accent. The non-numeric corner is read back as 0.
        bridge.setAccent("#30d15");
        bridge.setCorner("paper", "wide");

        JSONObject s = state(bridge);
        assertEquals("preset", prefs.getString("accent_scheme", ""));
        assertEquals("", s.getString("accent"));
        assertEquals(0, s.getJSONObject("corner").getInt("paper"));
    }
}

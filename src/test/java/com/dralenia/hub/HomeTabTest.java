/*
 * The Home section (tab 0) loads the site in its WebView; a finished page gets
 * the bundled hub script, and links to other hosts open outside the app.
 */
package com.dralenia.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import unnamed.SiteFragment;

/**
 * Drives the Home section's WebViewClient by hand, because Robolectric's WebView neither fetches
 * pages nor fires their callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeTabTest {

    /**
     * A main-frame GET with a user gesture and no headers. That is all shouldOverrideUrlLoading
     * needs in order to decide where a link opens.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void homeLoadsTheSiteInjectsTheHubScriptAndSendsOtherLinksOutside() {
        Context app = RuntimeEnvironment.getApplication();
        // Marking the tutorial as seen keeps its dialog from opening over the screen.
        app.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).edit()
                .putString("tutorial_seen_version", "0.19.40").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        SiteFragment home = (SiteFragment) activity.fragments.findByTag("home");
        WebView web = home.webView;
        assertEquals("https://www.hubsite.example/index.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Calling onPageFinished directly plays the end of a page load: the fragment marks itself
        // loaded and evaluates the hub script, whose text includes in-hub.
        client.onPageFinished(web, "https://www.hubsite.example/index.html");
        assertTrue(home.loaded);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("in-hub"));

        // A link on the site's own host returns false, so the WebView loads it and no activity
        // starts. A link to another host returns true and starts an ACTION_VIEW intent carrying
        // that URL.
        assertFalse(client.shouldOverrideUrlLoading(web, link("https://www.hubsite.example/downloads.html")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, link("https://codeberg.org/dralenia")));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://codeberg.org/dralenia", opened.getDataString());
    }
}

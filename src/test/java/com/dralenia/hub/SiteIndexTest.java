/*
 * SiteActivity started by an intent reads the bundled site-index.json into its
 * four tabs; the search field filters, rows open pages, show a device or copy checksums.
 */
package com.dralenia.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenia.hub.ui.SiteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric runs the activity on a simulated API 35 device, so layouts, clicks, dialogs and the
 * clipboard all work inside a plain JVM test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SiteIndexTest {
    /**
     * A new activity is built before every test, so no search text or tab choice carries over from
     * one test to the next.
     */
    private SiteActivity activity;
    /**
     * Child 0 is a header TextView that holds the count and tab name. Later children are row
     * layouts, or a single no-match TextView.
     */
    private LinearLayout list;

    @Before
    public void open() {
        Context app = RuntimeEnvironment.getApplication();
        // setup() carries the activity through create, start and resume, so the list is already
        // filled when the tests first read it.
        activity = Robolectric.buildActivity(SiteActivity.class, new Intent(app, SiteActivity.class))
                .setup().get();
        list = activity.findViewById(R.id.site_list);
    }

    /**
     * This reads the first TextView of a row layout. Passing 0 would try to cast the header
     * TextView to a LinearLayout and fail.
     */
    private String text(int row) {
        LinearLayout rowView = (LinearLayout) list.getChildAt(row);
        return ((TextView) rowView.getChildAt(0)).getText().toString();
    }

    /**
     * The tab shown at launch lists sections. The tests click index 1 for downloads, 2 for devices
     * and 3 for the log.
     */
    private void showTab(int index) {
        ((LinearLayout) activity.findViewById(R.id.site_tabs)).getChildAt(index).performClick();
    }

    @Test
    public void sectionsAreListedFilteredAndOpenTheirPage() {
        assertEquals("4 · Sections", ((TextView) list.getChildAt(0)).getText().toString());
        // There are five children: the header plus one row for each of the 4 sections.
        assertEquals(5, list.getChildCount());

        ((EditText) activity.findViewById(R.id.site_search)).setText("  WIKI ");
        // The query matches even with surrounding spaces and in capitals. It leaves the header
        // plus one row, giving 2 children.
        assertEquals(2, list.getChildCount());
        assertEquals("Device wiki", text(1));

        list.getChildAt(1).performClick();
        // Clicking a row starts an activity instead of changing the list. Robolectric only records
        // that intent, and getNextStartedActivity takes it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.hubsite.example/wiki/index.html", opened.getDataString());

        ((EditText) activity.findViewById(R.id.site_search)).setText("nothing like this");
        // With no match, slot 1 holds a bare TextView rather than a row layout, so it is read
        // directly and not through text().
        assertEquals(activity.getString(R.string.site_no_match), ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void deviceRowShowsItsDetails() {
        showTab(2);
        assertEquals("2 · Devices", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Pixel 8", text(1));

        list.getChildAt(1).performClick();
        // AlertDialog puts its message text in android.R.id.message, which is where the device
        // details are checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains("Chipset: Tensor G3"));
        assertTrue(message.contains("Data risk: Unlocking wipes all data"));
    }

    @Test
    public void downloadRowCopiesItsChecksumsAndTheLogIsListed() {
        showTab(1);
        // The download rows start at index 1. The entry checked here is the second one, and a
        // click on it fills the primary clip.
        assertEquals("Unpaq  v1.2.0", text(2));
        list.getChildAt(2).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DEB v1.2.0 SHA-256: a1b2c3d4e5f60718293a4b5c6d7e8f90a1b2c3d4e5f60718293a4b5c6d7e8f90",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        showTab(3);
        assertEquals("2 · Log", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Hub 0.19.40", text(1));
    }
}

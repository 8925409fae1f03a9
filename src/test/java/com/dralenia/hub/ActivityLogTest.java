/*
 * Tab 6 (ActivityFragment) as MainActivity opens it: the entries Analytics wrote, newest first
 * with their tag badge, Clear after a confirm, and the empty state's way to the Tools tab.
 */
package com.dralenia.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Analytics;

/**
 * Builds on SectionTestBase, which supplies app, open(tab) and idle(). Entries are written through
 * Analytics before the screen opens, except in the test that logs while the screen is already
 * showing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ActivityLogTest extends SectionTestBase {
    /**
     * Tab 6 is the activity log section.
     */
    MainActivity open() {
        return open(6);
    }

    /**
     * Indexes the laid-out children of the list from the top, so it reaches only rows that are on
     * screen; both rows fit in these tests.
     */
    static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The 5 ms sleep gives the share entry a later time than the tool entry, so the newest-first
     * order checked below cannot come from a tie.
     */
    void logTwo() throws InterruptedException {
        Analytics.log(app, "tool", "Opened Orbit", "Orbit");
        Thread.sleep(5);
        Analytics.log(app, "share", "Shared settings", "Settings");
    }

    @Test
    public void entriesShowNewestFirstWithTimeAndBadge() throws Exception {
        logTwo();
        MainActivity a = open();
        RecyclerView list = a.findViewById(R.id.activity_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Shared settings", rowText(list, 0, R.id.log_title));
        // For these two entries the badge is the tag's first letter in upper case: S for share, T
        // for tool.
        assertEquals("S", rowText(list, 0, R.id.log_tag));
        assertEquals("Opened Orbit", rowText(list, 1, R.id.log_title));
        assertEquals("T", rowText(list, 1, R.id.log_tag));
        assertTrue(rowText(list, 0, R.id.log_time).length() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.activity_empty).getVisibility());
    }

    @Test
    public void entriesLoggedElsewhereShowWhenTheTabIsShownAgain() {
        MainActivity a = open();
        // The entry is logged while tab 4 is showing, so the count after returning to tab 6 proves
        // the log is read again each time the section is shown.
        a.selectTab(4);
        idle();
        Analytics.log(app, "link", "Opened link", "https://www.hubsite.example");
        a.selectTab(6);
        idle();
        RecyclerView list = a.findViewById(R.id.activity_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void clearEmptiesTheLogOnlyWhenConfirmed() throws Exception {
        logTwo();
        MainActivity a = open();
        a.findViewById(R.id.btn_activity_clear).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.activity_clear_confirm),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Cancel must leave both stored entries in place; only the positive button below clears
        // them.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, Analytics.readLog(app).size());

        a.findViewById(R.id.btn_activity_clear).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Analytics.readLog(app).isEmpty());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.activity_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_empty).getVisibility());
    }

    @Test
    public void emptyStateButtonOpensTools() {
        MainActivity a = open();
        // With nothing logged, the empty state shows at once, and its button moves the main screen
        // to tab 3.
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_empty).getVisibility());
        a.findViewById(R.id.btn_activity_empty).performClick();
        idle();
        assertEquals(3, a.currentTab);
    }
}

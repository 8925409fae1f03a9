/*
 * SearchActivity opened from the main screen's search item (simple mode off) filters
 * its entries as the user types and opens the one tapped.
 */
package com.dralenia.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenia.hub.play.ToyActivity;
import com.google.android.material.appbar.MaterialToolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.Predicate;

import unnamed.MenuEntry;

/**
 * Every test starts in SearchActivity, built from the very intent the main screen started, so a
 * result can later be fed back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SearchTest {
    private MainActivity main;
    private ShadowActivity.IntentForResult opened;
    private SearchActivity search;
    private EditText input;

    @Before
    public void openSearchFromTheMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).edit()
                .putString("tutorial_seen_version", "0.19.40").putBoolean("simple_mode", false).commit();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        assertTrue(main.toolbar.getMenu().findItem(R.id.action_search).isVisible());
        main.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        opened = shadowOf(main).getNextStartedActivityForResult();
        // getNextStartedActivityForResult keeps the request code, which receiveResult later needs
        // to route the result back.
        search = Robolectric.buildActivity(SearchActivity.class, opened.intent).setup().get();
        input = search.findViewById(R.id.search_input);
    }

    /** Types query and taps the first listed entry that wanted accepts. */
    private void pick(String query, Predicate<MenuEntry> wanted) {
        input.setText(query);
        RecyclerView results = search.resultsView;
        // The list is measured and laid out at a fixed 1080x1920 so that view holders exist.
        // findViewHolderForAdapterPosition gives null for a position that was not laid out, so a
        // wanted entry beyond the first screen would fail here.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        for (int i = 0; i < search.adapter.items.size(); i++) {
            if (wanted.test((MenuEntry) search.adapter.items.get(i))) {
                results.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // Reached only when no listed entry passes wanted.
        throw new AssertionError("no entry for " + query);
    }

    private void pick(String query, String key) {
        // Entries are matched on their key, not on their displayed title.
        pick(query, entry -> key.equals(entry.key));
    }

    @Test
    public void typingFiltersClearShowsAllKeyboardOpensAndBackFinishes() {
        int all = search.adapter.items.size();
        assertEquals(search.entries.size(), all);
        // The keyboard is hidden at first and is expected to show within 200 ms of looper time.
        assertFalse(shadowOf(search.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(search.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        // "MAZE" matches the key "Maze", so matching is expected to ignore case, and filtering to
        // happen straight after setText.
        input.setText("MAZE");
        assertEquals(1, search.adapter.items.size());
        assertEquals("Maze", ((MenuEntry) search.adapter.items.get(0)).key);
        assertEquals(View.GONE, search.emptyState.getVisibility());

        // Clearing empties the input and restores the full list.
        search.findViewById(R.id.btn_search_clear).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(all, search.adapter.items.size());

        MaterialToolbar toolbar = search.findViewById(R.id.toolbar);
        for (View child : toolbar.getTouchables()) {
            // The navigation button is found by matching its drawable to the toolbar's navigation
            // icon by identity.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        assertTrue(search.isFinishing());
    }

    @Test
    public void aQueryThatMatchesNothingShowsTheEmptyState() {
        input.setText("xylophone");
        assertEquals(0, search.adapter.items.size());
        assertEquals(View.VISIBLE, search.emptyState.getVisibility());
        // The message quotes the query with curly quotes, and it is compared exactly.
        assertEquals("Nothing matches “xylophone”", search.emptyText.getText().toString());
    }

    @Test
    public void aScreenEntryReturnsItsTabAndTheMainScreenSelectsIt() {
        // A screen entry gives no new activity. It finishes with RESULT_OK and a "tab" extra, here
        // 6.
        pick("recent activity", "Activity");
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(6, result.getIntExtra("tab", -1));

        // The result is handed back under the original request, and the main screen switches to
        // the tab in it.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, result);
        assertEquals(6, main.currentTab);
    }

    @Test
    public void playgroundToyToolAndLinkEntriesOpenTheirTargets() {
        // The same SearchActivity is reused for every pick. The first entry with flag set returns
        // tab 2, and the later picks start activities instead of setting a result.
        pick("playground", entry -> entry.flag);
        assertEquals(2, shadowOf(search).getResultIntent().getIntExtra("tab", -1));

        pick("maze", "Maze");
        Intent toy = shadowOf(search).getNextStartedActivity();
        assertEquals(ToyActivity.class.getName(), toy.getComponent().getClassName());
        // The toy id is passed lower-case in the "toy" extra, even though the key is capitalised.
        assertEquals("maze", toy.getStringExtra("toy"));

        pick("unpaq", "Unpaq");
        Intent tool = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tool.getAction());

        pick("website", "Website");
        Intent link = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.hubsite.example", link.getDataString());
    }
}

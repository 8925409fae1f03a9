/*
 * Builds a fixed list of searchable entries, covering screens, catalog tools, settings, one
 * action, links and playground items, and shows them in a RecyclerView through a SuiteListAdapter.
 * Control runs once through onCreate: theme and colours first, then the toolbar, list and insets,
 * then the entries, then the search field. The public fields hold the list, adapter, full entry
 * list and empty-state views, which stay reachable from the helper objects that are given this
 * activity. Typing goes to a SearchTextWatcher that is built with this activity.
 */
package com.dralenia.hub;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionTarget;
import unnamed.AppCatalog;
import unnamed.Analytics;
import unnamed.ClickListener;
import unnamed.ColorScheme;
import unnamed.DispatchTask;
import unnamed.DynamicColors;
import unnamed.Haptics;
import unnamed.InsetPaddingListener;
import unnamed.MenuEntry;
import unnamed.MenuHost;
import unnamed.Prefs;
import unnamed.SearchTextWatcher;
import unnamed.SuiteListAdapter;
import unnamed.ToolInfo;
import unnamed.WindowInsetsHelper;

public class SearchActivity extends MenuHost {

    public RecyclerView resultsView;
    public SuiteListAdapter adapter;
    public ArrayList<MenuEntry> entries;
    public View emptyState;
    public TextView emptyText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the theme it sets is in place before
        // any view of this screen is inflated.
        HubApp.applyThemeMode(this);
        super.onCreate(savedInstanceState);
        // Dynamic colour is used only when the hub_prefs flag is true and the device is at API
        // level S or newer; if either fails, only ColorScheme.apply runs.
        boolean dynamicColor = getSharedPreferences("hub_prefs", MODE_PRIVATE).getBoolean("dynamic_color", false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        if (dynamicColor) {
            DynamicColors.apply(this);
        }
        ColorScheme.apply(this);
        setContentView(R.layout.activity_search);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        Analytics.applyEdgeToEdge(this, findViewById(R.id.app_bar), null);
        toolbar.setNavigationOnClickListener(new ClickListener(this, (byte) 7));
        // The navigation icon is mutated before tinting so the tint does not change the drawable
        // state shared with other users of that icon. If colorOnSurface cannot be resolved, the
        // tint falls back to opaque black.
        if (toolbar.getNavigationIcon() != null) {
            Drawable arrow = toolbar.getNavigationIcon().mutate();
            Integer onSurface = Prefs.resolveColor(this, R.attr.colorOnSurface);
            arrow.setTint(onSurface != null ? onSurface : Color.BLACK);
        }

        resultsView = findViewById(R.id.results);
        emptyState = findViewById(R.id.empty_state);
        emptyText = findViewById(R.id.empty_text);
        resultsView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SuiteListAdapter(new ActionTarget(this, (byte) 4));
        resultsView.setAdapter(adapter);
        // Read before the insets listener is attached and before requestApplyInsets, so the value
        // is the layout's own bottom padding and not one already changed by insets.
        int paddingBottom = resultsView.getPaddingBottom();
        InsetPaddingListener insetListener = new InsetPaddingListener(paddingBottom, (byte) 1);
        WindowInsetsHelper.setCompatInsetsListener(resultsView, insetListener);
        resultsView.requestApplyInsets();

        /* Searchable entries: screens, tools, settings, actions, links and playground items. */
        entries = new ArrayList<>();
        // Each createScreen call takes a title, a subtitle, a screen number and a colour. Home
        // uses 0, Playground 2, Tools 3, More 4, Activity 6 and Settings 7.
        entries.add(MenuEntry.createScreen(getString(R.string.nav_home), getString(R.string.entry_home),
            0, -13137921));
        entries.add(MenuEntry.createScreen(getString(R.string.nav_playground), getString(R.string.entry_playground_sub),
            2, -13577896));
        entries.add(MenuEntry.createScreen(getString(R.string.nav_tools), getString(R.string.entry_tools),
            3, -13137921));
        entries.add(MenuEntry.createScreen(getString(R.string.nav_more), getString(R.string.entry_more),
            4, -7102280));
        entries.add(MenuEntry.createScreen(getString(R.string.nav_activity), getString(R.string.entry_activity),
            6, -7102280));
        entries.add(MenuEntry.createScreen(getString(R.string.nav_settings), getString(R.string.entry_settings),
            7, -7102280));
        // getApps is cast unchecked to List<ToolInfo>. Each tool becomes a "Tool" entry with
        // screen number 3, the same number as the Tools screen entry above.
        for (ToolInfo info : (List<ToolInfo>) AppCatalog.getApps()) {
            entries.add(new MenuEntry(info.name, info.description, "Tool",
                3, info.id, null, info.color));
        }
        entries.add(MenuEntry.createSetting(
            getString(R.string.entry_theme), getString(R.string.settings_theme)));
        entries.add(MenuEntry.createSetting(getString(R.string.entry_mode), getString(R.string.mode_desc)));
        entries.add(MenuEntry.createSetting(getString(R.string.entry_tutorial), getString(R.string.tutorial_show)));
        entries.add(MenuEntry.createSetting(getString(R.string.entry_reset_tutorial), getString(R.string.tutorial_reset_desc)));
        entries.add(MenuEntry.createSetting(getString(R.string.entry_polyqon), getString(R.string.settings_polyqon_desc)));
        entries.add(MenuEntry.createSetting(getString(R.string.entry_copy), getString(R.string.settings_copy_desc)));
        entries.add(MenuEntry.createSetting(getString(R.string.entry_share), getString(R.string.settings_share_desc)));
        entries.add(MenuEntry.createSetting(getString(R.string.entry_clear), getString(R.string.settings_clear_desc)));
        // The refresh action is listed under the home title and uses screen number 0, matching the
        // Home entry.
        entries.add(new MenuEntry(getString(R.string.entry_refresh), getString(R.string.nav_home),
            "Action", 0, null, null, -13137921));
        // Link entries use screen number 7 and pass the address twice, once as the subtitle and
        // once in the target slot.
        entries.add(new MenuEntry(getString(R.string.entry_website), "https://www.hubsite.example",
            "Link", 7, null,
            "https://www.hubsite.example", -13137921));
        entries.add(new MenuEntry(getString(R.string.entry_downloads), "https://www.hubsite.example/downloads/",
            "Link", 7, null,
            "https://www.hubsite.example/downloads/", -13137921));
        // Unlike the screen entry for Playground, this entry uses the longer constructor with an
        // extra true argument, under the "Playground" category.
        entries.add(new MenuEntry(getString(R.string.entry_playground), getString(R.string.entry_playground_sub),
            "Playground", 2, null, null, true,
            null, -13577896));
        entries.add(MenuEntry.createPlayground(getString(R.string.entry_maze), getString(R.string.entry_maze_sub),
            "maze"));
        entries.add(MenuEntry.createPlayground(getString(R.string.entry_field), getString(R.string.entry_field_sub),
            "field"));
        entries.add(MenuEntry.createPlayground(getString(R.string.entry_pulse), getString(R.string.entry_pulse_sub),
            "pulse"));
        entries.add(MenuEntry.createPlayground(getString(R.string.entry_buzz), getString(R.string.entry_buzz_sub),
            "buzz"));
        entries.add(MenuEntry.createPlayground(getString(R.string.entry_gravity), getString(R.string.entry_gravity_sub),
            "gravity"));
        // Passing an empty query gives the list shown before any text is typed. The adapter's own
        // items list is cleared and refilled in place, and then the adapter is notified.
        List filtered = Haptics.filter(entries, "");
        ArrayList items = adapter.items;
        items.clear();
        items.addAll(filtered);
        adapter.notifyDataSetChanged();

        TextInputEditText queryInput = findViewById(R.id.search_input);
        findViewById(R.id.btn_search_clear).setOnClickListener(
            new ClickListener(queryInput, (byte) 8));
        // The watcher is given this activity, so later text changes can reach entries, adapter and
        // the empty-state views through it.
        queryInput.addTextChangedListener(new SearchTextWatcher(this, (byte) 1));
        queryInput.requestFocus();
        // Posted 200 ms after requestFocus, so the task runs only after the field has asked for
        // focus and the current frame has been handled.
        queryInput.postDelayed(new DispatchTask(this, queryInput, (byte) 6), 200);
    }

}

/*
 * Shows a browsable index of a website that is read once from a bundled JSON asset and split
 * across four tabs: sections, downloads, a device wiki and a log. onCreate parses the asset into
 * the four lists, then every tab click or search edit calls refreshList, which empties siteList
 * and rebuilds its rows for currentTab through addHeader, addRow and addEmptyMessage. Rows either
 * open a page by joining baseUrl with a path in openPath, show a device dialog, or copy checksums
 * to the clipboard. The lists, currentTab, query and offline are shared state that each rebuild
 * reads.
 */
package com.dralenia.hub.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dralenia.hub.HubApp;
import com.dralenia.hub.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.SiteEntry;
import unnamed.BaseActivity;
import unnamed.Analytics;
import unnamed.ThemeHelper;

public class SiteActivity extends BaseActivity {

    /**
     * sections and devices hold SiteEntry objects built in onCreate, while downloads and
     * logEntries keep raw JSON objects that refreshList reads field by field; all four are filled
     * only in onCreate and never cleared.
     */
    public final java.util.ArrayList<SiteEntry> sections = new java.util.ArrayList<>();
    public final java.util.ArrayList<SiteEntry> devices = new java.util.ArrayList<>();
    public final java.util.ArrayList<JSONObject> downloads = new java.util.ArrayList<>();
    public final java.util.ArrayList<JSONObject> logEntries = new java.util.ArrayList<>();
    public LinearLayout siteList;
    /**
     * Kept when the asset has no "site" key or fails to load; openPath appends paths directly to
     * it, so paths need a leading slash, as "/downloads.html" has.
     */
    public String baseUrl = "https://www.site.example";
    /**
     * Set only when reading or parsing the asset throws; addEmptyMessage then shows the
     * load-failed text instead of the no-match text.
     */
    public boolean offline;
    /**
     * Any value other than "downloads", "wiki" or "log" falls through to the sections branch of
     * refreshList.
     */
    public String currentTab = "sections";
    /**
     * Always trimmed and lowercased by the search watcher; an empty value disables filtering.
     */
    public String query = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        HubApp.applyThemeMode(this);
        super.onCreate(savedInstanceState);
        ThemeHelper.apply(this);
        setContentView(R.layout.activity_site);
        Analytics.applyEdgeToEdge(this, findViewById(R.id.app_bar), null);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        // siteList must be assigned before the watcher or refreshList can run, since every rebuild
        // writes into it.
        siteList = findViewById(R.id.site_list);
        ((EditText) findViewById(R.id.site_search)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // For example "  Pixel " becomes "pixel"; Locale.US keeps lowercasing the same on
                // every device locale, and a null Editable counts as no filter.
                query = s == null ? "" : s.toString().trim().toLowerCase(java.util.Locale.US);
                refreshList();
            }
        });
        LinearLayout tabs = findViewById(R.id.site_tabs);
        addTabButton(tabs, R.string.site_tab_sections, "sections");
        addTabButton(tabs, R.string.site_tab_downloads, "downloads");
        addTabButton(tabs, R.string.site_tab_wiki, "wiki");
        addTabButton(tabs, R.string.site_tab_log, "log");
        // The offline index ships inside the APK.
        try (java.io.InputStream in = getAssets().open("site-index.json")) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, which ends the loop; the whole file is buffered
            // before parsing.
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            JSONObject root = new JSONObject(bytes.toString(java.nio.charset.StandardCharsets.UTF_8.name()));
            baseUrl = root.optString("site", baseUrl);
            JSONArray items = root.optJSONArray("sections");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // optString yields an empty string for missing keys, so entries never hold
                    // null text; sections get an empty facts string.
                    sections.add(new SiteEntry(item.optString("title"), item.optString("path"), item.optString("desc"), "", item));
                }
            }
            items = root.optJSONArray("devices");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Builds the device subtitle, for example brand "X", android "14" and
                    // bootloader "unlocked" give "X · Android 14 · unlocked"; empty or "—" values
                    // are left out.
                    String facts = item.optString("brand");
                    String android = item.optString("android");
                    if (!android.isEmpty() && !"—".equals(android)) {
                        facts += " · Android " + android;
                    }
                    String bootloader = item.optString("bootloader");
                    if (!bootloader.isEmpty() && !"—".equals(bootloader)) {
                        facts += " · " + bootloader;
                    }
                    devices.add(new SiteEntry(item.optString("title"), item.optString("path"), item.optString("desc"), facts, item));
                }
            }
            items = root.optJSONArray("tools");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    downloads.add(items.getJSONObject(i));
                }
            }
            items = root.optJSONArray("log");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    logEntries.add(items.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            offline = true;
            Toast.makeText(this, R.string.site_offline, Toast.LENGTH_LONG).show();
        }
        // Runs even after a load failure, so the empty-message path can show the load-failed text.
        refreshList();
    }

    public final void addTabButton(LinearLayout tabs, int text, String tab) {
        MaterialButton button = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
        button.setText(text);
        button.setTextSize(12f);
        button.setAllCaps(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(40));
        params.setMarginEnd(dp(6));
        button.setLayoutParams(params);
        // Each button captures its own tab key; clicking stores it and rebuilds the list
        // immediately.
        button.setOnClickListener(v -> { currentTab = tab; refreshList(); });
        tabs.addView(button);
    }

    public final void refreshList() {
        // Clearing first keeps rows from piling up across rebuilds. Only the wiki and sections
        // branches apply the search query.
        siteList.removeAllViews();
        switch (currentTab) {
            case "downloads":
                addHeader(getString(R.string.site_tab_downloads), downloads.size());
                for (JSONObject item : downloads) {
                    String title = item.optString("name") + "  v" + item.optString("version");
                    String subtitle = item.optString("notes");
                    JSONObject apk = item.optJSONObject("apk");
                    JSONObject deb = item.optJSONObject("deb");
                    JSONObject exe = item.optJSONObject("exe");
                    // An artifact line is added only when its "sha" is non-empty, for example "APK
                    // 2.0 · 1.5 MB · SHA-256 " followed by the first 16 hash characters.
                    if (apk != null && !apk.optString("sha").isEmpty()) {
                        subtitle += "\nAPK " + apk.optString("version") + " · " + formatSize(apk.optLong("size"))
                                + " · SHA-256 " + abbreviate(apk.optString("sha"));
                    }
                    if (deb != null && !deb.optString("sha").isEmpty()) {
                        subtitle += "\nDEB " + deb.optString("version") + " · " + formatSize(deb.optLong("size"))
                                + " · SHA-256 " + abbreviate(deb.optString("sha"));
                    }
                    if (exe != null && !exe.optString("sha").isEmpty()) {
                        subtitle += "\nEXE · " + formatSize(exe.optLong("size")) + " · SHA-256 " + abbreviate(exe.optString("sha"));
                    }
                    // The APK hash is captured as a string and the DEB object as a whole, because
                    // copyHashes also reads the DEB version.
                    String apkHash = apk != null ? apk.optString("sha") : "";
                    addRow(title, subtitle, getString(R.string.site_copy_hash),
                            () -> copyHashes(apkHash, deb));
                }
                // Closing row with no action label; tapping it opens the full downloads page.
                addRow(getString(R.string.site_open_downloads), getString(R.string.site_open_downloads_desc), null,
                        () -> openPath("/downloads.html"));
                break;
            case "wiki":
                // The header shows the size of the whole devices list, not the number of rows that
                // pass the filters below.
                addHeader(getString(R.string.site_devices), devices.size());
                int deviceCount = 0;
                for (SiteEntry device : devices) {
                    // Devices with an empty brand are never listed.
                    if (device.json.optString("brand").isEmpty()) continue;
                    String haystack = device.title + " " + device.facts + " " + device.desc;
                    if (query.isEmpty() || haystack.toLowerCase(java.util.Locale.US).contains(query)) {
                        addRow(device.title, device.facts, getString(R.string.site_details), () -> showDeviceDetails(device));
                        deviceCount++;
                    }
                    // Stops the loop once 80 matching rows have been added.
                    if (deviceCount >= 80) break;
                }
                if (deviceCount == 0) addEmptyMessage();
                break;
            case "log":
                addHeader(getString(R.string.site_tab_log), logEntries.size());
                for (JSONObject item : logEntries) {
                    // Log rows get no label and no action, so addRow attaches no click listener.
                    addRow(item.optString("title"), item.optString("date") + " · " + item.optString("text"), null, null);
                }
                break;
            default:
                addHeader(getString(R.string.site_sections), sections.size());
                int sectionCount = 0;
                for (SiteEntry section : sections) {
                    String title = section.title;
                    String path = section.path;
                    String desc = section.desc;
                    String haystack = title + " " + path + " " + desc;
                    // The path is part of the searched text, so a query can match part of a URL.
                    if (!query.isEmpty() && !haystack.toLowerCase(java.util.Locale.US).contains(query)) continue;
                    addRow(section.title, path + (desc.isEmpty() ? "" : " · " + desc), null, () -> openPath(section.path));
                    sectionCount++;
                }
                if (sectionCount == 0) addEmptyMessage();
                break;
        }
    }

    public final void addEmptyMessage() {
        TextView empty = new TextView(this);
        // offline distinguishes an asset that failed to load from a filter that matched nothing.
        empty.setText(offline ? R.string.site_load_failed : R.string.site_no_match);
        empty.setTextColor(getColor(R.color.site_faint));
        empty.setTextSize(12);
        empty.setPadding(dp(4), dp(8), dp(4), dp(8));
        siteList.addView(empty);
    }

    public final void addHeader(String title, int count) {
        TextView header = new TextView(this);
        // For example a count of 12 gives "12 · " followed by the title.
        header.setText(count + " · " + title);
        header.setTypeface(android.graphics.Typeface.MONOSPACE, android.graphics.Typeface.BOLD);
        header.setTextColor(getColor(R.color.site_cyan));
        header.setTextSize(12);
        header.setPadding(dp(4), dp(10), dp(4), dp(6));
        siteList.addView(header);
    }

    /**
     * The subtitle view is omitted when null or empty; actionText is only a visual label, and the
     * whole row becomes clickable when action is non-null.
     */
    public final void addRow(String title, String subtitle, String actionText, Runnable action) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(dp(14), dp(10), dp(14), dp(10));
        row.setBackgroundResource(R.drawable.bg_site_row);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(6);
        row.setLayoutParams(params);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(14);
        titleView.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        titleView.setTextColor(getColor(R.color.site_text));
        row.addView(titleView);
        if (subtitle != null && !subtitle.isEmpty()) {
            TextView sub = new TextView(this);
            sub.setText(subtitle);
            sub.setTextSize(12);
            sub.setTextColor(getColor(R.color.site_dim));
            row.addView(sub);
        }
        if (actionText != null) {
            TextView actionLabel = new TextView(this);
            actionLabel.setText(actionText);
            actionLabel.setTextColor(getColor(R.color.site_green));
            actionLabel.setTextSize(12);
            actionLabel.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            actionLabel.setPadding(0, dp(6), 0, 0);
            row.addView(actionLabel);
        }
        if (action != null) row.setOnClickListener((view) -> action.run());
        siteList.addView(row);
    }

    /**
     * Each field goes through appendLine, so missing or "—" values produce no line, and trim drops
     * the trailing blank line; the positive button opens the device's wiki page.
     */
    private void showDeviceDetails(SiteEntry device) {
        JSONObject item = device.json;
        String title = device.title;
        StringBuilder message = new StringBuilder();
        appendLine(message, getString(R.string.site_devices), item.optString("brand"));
        appendLine(message, "Android", item.optString("android"));
        appendLine(message, getString(R.string.device_chipset), item.optString("chipset"));
        appendLine(message, getString(R.string.site_bootloader), item.optString("bootloader"));
        appendLine(message, getString(R.string.site_method), item.optString("method"));
        appendLine(message, getString(R.string.site_data_risk), item.optString("risk"));
        androidx.appcompat.app.AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message.toString().trim())
                .setPositiveButton(R.string.site_open_wiki, (dialogInterface, which) -> openPath(device.path))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // The message view exists only after show(), hence the lookup afterwards; making it
        // selectable lets the user copy the details.
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) messageView.setTextIsSelectable(true);
    }

    public static void appendLine(StringBuilder builder, String label, String value) {
        if (value != null && !value.isEmpty() && !"—".equals(value)) {
            // The double newline leaves a blank line between fields in the dialog.
            builder.append(label).append(": ").append(value).append("\n\n");
        }
    }

    private void copyHashes(String apkHash, JSONObject deb) {
        StringBuilder all = new StringBuilder();
        if (apkHash != null && !apkHash.isEmpty()) {
            all.append("APK SHA-256: ").append(apkHash).append('\n');
        }
        // optString on a present DEB object gives "" for a missing hash, so that line is skipped.
        String debHash = deb == null ? "" : deb.optString("sha");
        if (!debHash.isEmpty()) {
            all.append("DEB v").append(deb.optString("version")).append(" SHA-256: ").append(debHash);
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // If both hashes are empty the clipboard receives an empty string, and the toast still
        // appears.
        clipboard.setPrimaryClip(ClipData.newPlainText("sha256", all.toString().trim()));
        Toast.makeText(this, R.string.toast_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Example: 1572864 gives "1.5 MB", 1536 gives "2 KB" because 1.5 rounds up, and 0 or a
     * negative value, which is what optLong returns for a missing size, gives "—".
     */
    public static String formatSize(long bytes) {
        if (bytes <= 0) return "—";
        if (bytes >= 1048576) return String.format(java.util.Locale.US, "%.1f MB", bytes / 1048576.0);
        return Math.round(bytes / 1024.0) + " KB";
    }

    /**
     * Shortens only for display; copyHashes copies the full hash.
     */
    public static String abbreviate(String value) {
        return value.length() > 16 ? value.substring(0, 16) + "…" : value;
    }

    public final void openPath(String path) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl + path)));
            // Reached only when startActivity did not throw, so failed opens are not passed to
            // Analytics.
            Analytics.log(this, "site", getString(R.string.site_title), path);
        } catch (Exception e) {
            // Any failure to start the view intent, such as no app able to handle it, shows the
            // offline toast.
            Toast.makeText(this, R.string.site_offline, Toast.LENGTH_SHORT).show();
        }
    }

    public final int dp(int value) {
        // Converts density-independent units to pixels, for example density 2.75 turns dp(40) into
        // 110.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

/*
 * Backs a list in one of two modes fixed by the constructor: mode 0 shows a header row followed by
 * playground toy cards, and mode 1 shows tool cards. The shared fields change meaning with the
 * mode. In mode 0, items holds ToyInfo and installCache is a per-toy support cache. In mode 1,
 * items holds ToolRow, installCache is the BehaviorHolder, and headerText with updateOverride
 * mark a tool whose update is running. Toy stats lines can be refreshed alone through
 * PAYLOAD_CHANGED in bindWithPayloads. Tool rows combine installed state, the manifest's remote
 * version, the shared sync cache and package-specific permission pills.
 */
package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenia.hub.R;
import com.dralenia.hub.ui.GlowCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class PlaygroundToolAdapter extends ItemAdapter {
    /**
     * Marker payload matched by identity through List.contains; sending it to a toy row rebinds
     * only that row's stats line.
     */
    public static final Object PAYLOAD_CHANGED = new Object();
    /**
     * Raw list whose element type depends on mode: ToyInfo in mode 0, read at position minus one
     * because of the header, and ToolRow in mode 1, read at the position itself.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Holds the ActionTarget in mode 0; in mode 1 it is read as a String that replaces the update
     * button label of the tool currently updating, when non-empty.
     */
    public Object updateOverride;
    /**
     * 0 selects the toy layout with a header, 1 the tool layout; every overridden method switches
     * on it.
     */
    public final byte mode;
    /**
     * A HashMap from toy id to Boolean in mode 0, the BehaviorHolder in mode 1.
     */
    public final Object installCache;
    /**
     * Header title in mode 0; in mode 1 compared against each tool id to find the tool whose
     * update is in progress.
     */
    public String headerText;

    /**
     * Mode 0 constructor; starts with an empty support cache.
     */
    public PlaygroundToolAdapter(String headerText, ActionTarget actionTarget) {
        super();
        this.mode = (byte) 0;
        this.installCache = new HashMap();
        this.headerText = headerText;
        this.updateOverride = actionTarget;
    }

    /**
     * Mode 1 constructor; headerText is left null here, so no tool counts as updating until it is
     * assigned.
     */
    public PlaygroundToolAdapter(BehaviorHolder behaviorHolder) {
        super();
        this.mode = (byte) 1;
        this.installCache = behaviorHolder;
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                // One extra row for the header; 5 toys give 6 rows.
                return this.items.size() + 1;
            default:
                return this.items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.mode) {
            case 0:
                // Position 0 is type 0 (header) and the rest are type 1, which onCreateViewHolder
                // uses to choose the layout.
                return position == 0 ? 0 : 1;
            default:
                return super.getItemViewType(position);
        }
    }

    // Sensor support is looked up once per toy id and cached.
    public boolean isToyAvailable(Context context, ToyInfo toyInfo) {
        // Only valid in mode 0, where installCache is the HashMap.
        HashMap map = (HashMap) this.installCache;
        Boolean available = (Boolean) map.get(toyInfo.id);
        // A false result is cached as well, so an unsupported toy is not queried again for the
        // adapter's lifetime.
        if (available == null) {
            available = ToyInfo.isToySupported(context, toyInfo.id);
            map.put(toyInfo.id, available);
        }
        return available;
    }

    /**
     * Writes the per-toy stored score into the stats line, or hides the line when the toy is
     * unavailable; used by the full bind and by the payload-only refresh.
     */
    public void bindToySubtitle(ToyViewHolder toyViewHolder, ToyInfo toyInfo) {
        String statLine;
        Context context = toyViewHolder.itemView.getContext();
        if (isToyAvailable(context, toyInfo)) {
            toyViewHolder.statText.setVisibility(View.VISIBLE);
            switch (toyInfo.id) {
                // These two toys keep no score, so they always show the fixed label.
                case "plasma":
                case "sand":
                    statLine = "touch toy · no sensor";
                    break;
                case "maze":
                    long fastest = 0;
                    // Takes the smallest positive time across keys suffixed 0 to 2, ignoring
                    // zeros; stored bests 0, 91000 and 65400 give 65400.
                    for (int i = 0; i < 3; i++) {
                        long best = Prefs.of(context).getLong("playground_maze_best_" + i, 0L);
                        if (best > 0 && (fastest == 0 || best < fastest)) {
                            fastest = best;
                        }
                    }
                    if (fastest > 0) {
                        long clamped = Math.max(0L, fastest);
                        // Minutes, then seconds with one decimal; 65400 ms is 1 minute and 5.4
                        // seconds, printed as 01:05.4.
                        statLine = "fastest " + String.format(Locale.US, "%02d:%04.1f", clamped / 60000, (clamped % 60000) / 1000.0f);
                    } else {
                        statLine = "no finish yet";
                    }
                    break;
                case "rhythm":
                    int bestRound = Prefs.of(context).getInt("playground_rhythm_best", 0);
                    // Zero or negative stored values mean no round was recorded.
                    if (bestRound <= 0) {
                        statLine = "no rounds yet";
                    } else {
                        statLine = "best round " + bestRound;
                    }
                    break;
                case "gravity":
                    // The orb count is read straight from the "hub_prefs" file, defaulting to 44,
                    // while the mode number goes through Prefs.of.
                    statLine = GravityView.modeName(Prefs.of(context).getInt("playground_gravity_mode", 0)) + " · " + context.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getInt("playground_gravity_orbs", 44) + " orbs";
                    break;
                case "reaction":
                    long bestMs = Prefs.of(context).getLong("playground_reaction_best_ms", 0L);
                    if (bestMs <= 0) {
                        statLine = "no runs yet";
                    } else {
                        statLine = "best " + bestMs + " ms";
                    }
                    break;
                case "field":
                    float peak = Prefs.of(context).getFloat("playground_field_peak", 0.0f);
                    // A peak of zero counts as no reading; otherwise it is rounded to a whole
                    // number.
                    statLine = peak > 0.0f ? String.format(Locale.US, "peak change %.0f µT", peak) : "no reading yet";
                    break;
                case "pulse":
                    int lastBpm = Prefs.of(context).getInt("playground_pulse_last", 0);
                    statLine = lastBpm > 0 ? "last " + lastBpm + " beats/min" : "no session yet";
                    break;
                // Catches every other id, including "buzz". Preset codes 1, 2 and 3 have names, -1
                // is custom and anything else is starter; code 2 at 120 gives "heartbeat · 120
                // beats/min".
                default:
                    int bpm = Prefs.of(context).getInt("playground_buzz_bpm", 100);
                    int code = context.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getInt("playground_buzz_preset", 0);
                    String presetName = code != 1 ? code != 2 ? code != 3 ? "starter" : "sparse" : "heartbeat" : "four floor";
                    if (code == -1) {
                        presetName = "custom";
                    }
                    statLine = presetName + " · " + bpm + " beats/min";
                    break;
            }
            toyViewHolder.statText.setText(statLine);
            return;
        }
        // GONE, so an unavailable toy's card shows no stats line at all.
        toyViewHolder.statText.setVisibility(View.GONE);
    }

    @Override
    public final void onBindViewHolder(ChildHolder childHolder, int position) {
        switch (this.mode) {
            case 0:
                // The header row only carries the title text.
                if (childHolder instanceof PlaygroundHeaderViewHolder) {
                    ((PlaygroundHeaderViewHolder) childHolder).title.setText(this.headerText);
                    return;
                }
                // Shifts past the header: adapter position 3 is toy index 2.
                int toyIndex = position - 1;
                ToyInfo toyInfo = (ToyInfo) this.items.get(toyIndex);
                ToyViewHolder toyViewHolder = (ToyViewHolder) childHolder;
                View view = toyViewHolder.itemView;
                ImageView imageView = toyViewHolder.icon;
                TextView sensorText = toyViewHolder.sensorText;
                Context context = view.getContext();
                boolean available = isToyAvailable(context, toyInfo);
                String sensorType = toyInfo.sensorType;
                String summary = toyInfo.summary;
                String title = toyInfo.title;
                toyViewHolder.nameText.setText(title);
                toyViewHolder.taglineText.setText(summary);
                // The accent is spread over the toy count (rows minus the header), clamped to at
                // least 1.
                int accent = ViewStyles.accentColor(context, toyIndex, Math.max(1, getItemCount() - 1));
                Analytics.accentCard(Analytics.cardOf(view), accent, true);
                imageView.setImageResource(toyInfo.iconRes);
                imageView.setColorFilter(accent);
                toyViewHolder.iconBackground.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.withAlpha(accent, 51)));
                // Available toys get an accent-tinted status pill with their status label.
                if (available) {
                    int alpha = ColorUtils.withAlpha(accent, 38);
                    ViewStyles.tintBadge(sensorText, accent, alpha);
                    sensorText.setText(sensorType);
                } else {
                    // Unavailable toys use the theme's muted on-surface colour, with a fixed
                    // fallback when the attribute cannot be resolved.
                    int muted = Prefs.resolveColor(view.getContext(), R.attr.colorOnSurfaceVariant, Color.GRAY);
                    int mutedFill = ColorUtils.withAlpha(muted, 20);
                    ViewStyles.tintBadge(sensorText, muted, mutedFill);
                    String toyId = toyInfo.id;
                    // Picks the reason from the missing hardware by toy id; any id not listed
                    // falls through to the generic unavailable string.
                    sensorText.setText("maze".equals(toyId) ? R.string.toy_no_accelerometer : "field".equals(toyId) ? R.string.toy_no_magnetometer : "pulse".equals(toyId) ? R.string.toy_no_flash : "buzz".equals(toyId) ? R.string.toy_no_vibrator : "gravity".equals(toyId) ? R.string.toy_no_accelerometer : "reaction".equals(toyId) ? R.string.playground_unavailable : "rhythm".equals(toyId) ? R.string.playground_unavailable : R.string.playground_unavailable);
                }
                // Half opacity dims the icon of an unavailable toy.
                imageView.setAlpha(available ? 1.0f : 0.5f);
                bindToySubtitle(toyViewHolder, toyInfo);
                // Spoken description is "title. subtitle status", with an unavailable sentence
                // appended when the toy is not supported.
                StringBuilder sb = new StringBuilder(title);
                sb.append(". ");
                sb.append(summary);
                sb.append(" ");
                sb.append(sensorType);
                sb.append(available ? "" : ". " + context.getString(R.string.playground_unavailable));
                view.setContentDescription(sb.toString());
                // Listener tag 3 selects the toy action inside ActionClickListener.
                view.setOnClickListener(new ActionClickListener(this, toyInfo, (byte) 3));
                return;
            default:
                // Mode 1: a tool row built from the ToolRow at the same position.
                ToolViewHolder toolViewHolder = (ToolViewHolder) childHolder;
                ToolRow toolRow = (ToolRow) this.items.get(position);
                Context context2 = toolViewHolder.itemView.getContext();
                ToolInfo toolInfo = toolRow.tool;
                // Resets alpha and offset that an entry animation may have left on a reused
                // holder.
                toolViewHolder.itemView.setAlpha(1.0f);
                toolViewHolder.itemView.setTranslationY(0.0f);
                toolViewHolder.name.setText(toolInfo.name);
                toolViewHolder.description.setText(toolInfo.description);
                // Colour is spread over all tools, clamped to at least 1.
                int toolColor = ViewStyles.accentColor(context2, position, Math.max(1, this.items.size()));
                String trimmed = toolInfo.name.trim();
                // A blank or whitespace-only name still gets a monogram, "?".
                if (trimmed.isEmpty()) {
                    trimmed = "?";
                }
                // The monogram is the first character of the trimmed name in upper case; "  tool"
                // gives "T".
                Analytics.setMonogram(toolViewHolder.monogram, toolColor, trimmed.substring(0, 1).toUpperCase(Locale.US));
                toolViewHolder.monogram.setTextColor(toolColor);
                toolViewHolder.monogram.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.withAlpha(toolColor, 51)));
                // Desktop tools get a fixed label; installed tools show their version when known,
                // otherwise a plain installed label; others show not installed.
                String versionLabel = "desktop".equals(toolInfo.kind) ? context2.getString(R.string.tools_desktop) : toolRow.state.installed ? toolRow.state.versionName == null ? context2.getString(R.string.tools_installed_plain) : context2.getString(R.string.tools_installed, toolRow.state.versionName) : context2.getString(R.string.tools_not_installed);
                toolViewHolder.version.setText(versionLabel);
                toolViewHolder.version.setTypeface(Typeface.MONOSPACE);
                toolViewHolder.version.setTextColor(Prefs.resolveColor(toolViewHolder.version.getContext(), R.attr.colorOnSurfaceVariant, Color.GRAY));
                toolViewHolder.version.setTextColor(toolColor);
                String toolId = toolInfo.id;
                boolean isHub = "dralenia_hub".equals(toolId);
                // Slug looked up in AppCatalog by tool id; may be null, in which case the
                // first pass matches nothing.
                String slug = (String) AppCatalog.slugs.get(toolId);
                List<AppManifestEntry> cachedEntries = ToolCatalog.loadTools(context2);
                // The manifest entry is matched by slug first, then by package name.
                AppManifestEntry entry = null;
                for (AppManifestEntry candidate : cachedEntries) {
                    if (slug == null || !slug.equals(candidate.slug)) {
                        continue;
                    }
                    entry = candidate;
                    break;
                }
                // Fallback pass compares each entry's package name, as AppUpdater.packageNameFor
                // derives it, with the tool's own packageName.
                if (entry == null) {
                    for (AppManifestEntry candidate : cachedEntries) {
                        String packageName = AppUpdater.packageNameFor(candidate);
                        if (packageName != null && packageName.equals(toolInfo.packageName)) {
                            entry = candidate;
                            break;
                        }
                    }
                }
                // Prefers the entry's version when non-empty, else its fallbackVersion; null when no
                // manifest entry matched.
                String remoteVersion = entry != null ? entry.version != null && !entry.version.isEmpty() ? entry.version : entry.fallbackVersion : null;
                // For the hub's own id, the installed version is the fixed literal rather than the
                // package state.
                String installedVersion = isHub ? "0.19.40" : toolRow.state.versionName;
                // The update button shows only when both versions are non-empty and
                // compareVersions ranks the remote one strictly higher.
                if (remoteVersion == null || remoteVersion.isEmpty() || installedVersion == null || installedVersion.isEmpty() || VersionNumber.compareVersions(remoteVersion, installedVersion) <= 0) {
                    toolViewHolder.updateButton.setVisibility(View.GONE);
                    // Clearing the listener keeps a recycled holder from firing a previous tool's
                    // update.
                    toolViewHolder.updateButton.setOnClickListener(null);
                } else {
                    // The tool whose id equals headerText is updating: its label may come from
                    // updateOverride, and the button is disabled and dimmed to 0.6 so it cannot be
                    // started twice.
                    boolean updating = toolInfo.id.equals(this.headerText);
                    toolViewHolder.updateButton.setText((!updating || this.updateOverride == null || ((String) this.updateOverride).isEmpty()) ? context2.getString(R.string.tool_update, remoteVersion) : (String) this.updateOverride);
                    toolViewHolder.updateButton.setTextColor(-18355);
                    toolViewHolder.updateButton.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.withAlpha(-18355, 34)));
                    toolViewHolder.updateButton.setEnabled(!updating);
                    toolViewHolder.updateButton.setAlpha(updating ? 0.6f : 1.0f);
                    StringBuilder updateDescription = new StringBuilder(toolInfo.name);
                    updateDescription.append(": update to ").append(remoteVersion).append(" available");
                    toolViewHolder.updateButton.setContentDescription(updateDescription.toString());
                    toolViewHolder.updateButton.setVisibility(View.VISIBLE);
                    // Tag 0 passes the matched entry and the installed version so the listener can
                    // act on this exact update.
                    toolViewHolder.updateButton.setOnClickListener(new StatusClickListener(this, toolInfo, entry, installedVersion, (byte) 0));
                }
                // Cached sync results are only trusted for one minute.
                SyncStatus sync;
                // Locks on SyncChecks.class so the cache entry and lastRun are read consistently.
                // A missing entry, or any entry once 60000 ms have passed since the last run of
                // the whole check, becomes a CHECK status with no summary or detail.
                synchronized (SyncChecks.class) {
                    sync = (SyncStatus) SyncChecks.cache.get(toolInfo.id);
                    if (sync == null || System.currentTimeMillis() - SyncChecks.lastRun >= 60000) {
                        sync = new SyncStatus("CHECK", null, null);
                    }
                }
                ItemState itemState = toolRow.state;
                String syncState = sync.state;
                String syncDetail = sync.detail;
                String syncSummary = sync.summary;
                // Any state other than the three named ones, CHECK included, gets the check label
                // and the last colour below.
                String pillLabel = "SYNCED".equals(syncState) ? context2.getString(R.string.sync_pill_synced) : "DESKTOP".equals(syncState) ? context2.getString(R.string.sync_pill_desktop) : "MISSING".equals(syncState) ? context2.getString(R.string.sync_pill_missing) : context2.getString(R.string.sync_pill_check);
                int syncColor = "SYNCED".equals(syncState) ? -13577896 : "DESKTOP".equals(syncState) ? -7629913 : "MISSING".equals(syncState) ? -41862 : -18355;
                TextView pillView = toolViewHolder.syncPill;
                TextView detailView = toolViewHolder.syncDetail;
                TextView openView = toolViewHolder.openButton;
                pillView.setText(pillLabel);
                pillView.setTextColor(syncColor);
                pillView.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.withAlpha(syncColor, 34)));
                pillView.setContentDescription(toolInfo.name + ": " + pillLabel);
                // The detail line is shown only with a non-empty summary; the detail is appended
                // after a separator when present, and the colour is chosen by whether the state is
                // MISSING.
                boolean hasSummary = syncSummary != null && !syncSummary.isEmpty();
                detailView.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
                if (hasSummary) {
                    String detailText = syncDetail == null || syncDetail.isEmpty() ? syncSummary : syncSummary + "  ·  " + syncDetail;
                    if ("MISSING".equals(syncState)) {
                        syncColor = -28765;
                    } else {
                        syncColor = -13960;
                    }
                    detailView.setText(detailText);
                    detailView.setTextColor(syncColor);
                }
                // Open is offered only for installed, launchable, non-desktop tools.
                boolean canOpen = itemState.installed && itemState.launchable && !"desktop".equals(toolInfo.kind);
                openView.setVisibility(canOpen ? View.VISIBLE : View.GONE);
                if (canOpen) {
                    openView.setTextColor(toolColor);
                    openView.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.withAlpha(toolColor, 34)));
                    openView.setContentDescription(context2.getString(R.string.tool_open) + " " + toolInfo.name);
                    openView.setOnClickListener(new ToolClickListener(this, toolInfo, itemState, (byte) 2));
                }
                if (hasSummary) {
                    // Tag 1 gives the listener the sync status that was just shown.
                    detailView.setOnClickListener(new StatusClickListener(this, toolInfo, itemState, sync, (byte) 1));
                }
                LinearLayout checkRow = toolViewHolder.checkRow;
                // Pills are created fresh on every bind, so without clearing, a recycled row would
                // accumulate pills from earlier binds.
                checkRow.removeAllViews();
                String toolPackage = toolInfo.packageName;
                List<GrantAction> checks;
                // A tool without a package gets no checks, which hides the row below.
                if (toolPackage == null) {
                    checks = Collections.emptyList();
                } else {
                    ArrayList<GrantAction> found = new ArrayList<>();
                    // Each known package gets its own set of checks, and their order here is the
                    // pill order; unknown packages only get permission checks.
                    switch (toolPackage) {
                        case "com.dralenia.manager":
                            Analytics.addPackageChecks(context2, toolPackage, found);
                            Analytics.addPermissionChecks(context2, toolPackage, found);
                            Analytics.addDeviceChecks(found);
                            break;
                        case "com.dralenia.home": {
                            boolean isDefault;
                            try {
                                Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
                                // Resolves the HOME intent with MATCH_DEFAULT_ONLY; the launcher
                                // counts as default only when the resolved activity belongs to
                                // that package, and any exception counts as not default.
                                ResolveInfo info = context2.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                ActivityInfo activityInfo = info != null ? info.activityInfo : null;
                                isDefault = activityInfo != null && "com.dralenia.home".equals(activityInfo.packageName);
                            } catch (Throwable e) {
                                isDefault = false;
                            }
                            Intent homeIntent = null;
                            if (!isDefault) {
                                homeIntent = new Intent("android.settings.HOME_SETTINGS");
                                // FLAG_ACTIVITY_NEW_TASK; the settings intent is attached only
                                // when the launcher is not default, so the pill can open it.
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            found.add(new GrantAction("Default launcher", isDefault, homeIntent));
                            Analytics.addPermissionChecks(context2, toolPackage, found);
                            Analytics.addServiceChecks(context2, toolPackage, found);
                            break;
                        }
                        case "com.dralenia.dev":
                            Analytics.addPackageChecks(context2, toolPackage, found);
                            Analytics.addDeviceChecks(found);
                            break;
                        case "com.dralenia.unpaq":
                            Analytics.addPackageChecks(context2, toolPackage, found);
                            break;
                        case "com.polyqon.xposed": {
                            // Either framework manager counts as installed; Vector is checked first.
                            boolean hasVector;
                            try {
                                PackageManager packageManager = context2.getPackageManager();
                                packageManager.getPackageInfo("org.matrix.vector.manager", 0);
                                hasVector = true;
                            } catch (Throwable e) {
                                hasVector = false;
                            }
                            // The second manager package is checked only when the first is absent.
                            // The label names the first only when it is found, and the install
                            // intent always targets the second manager package.
                            boolean frameworkInstalled = hasVector;
                            if (!hasVector) {
                                try {
                                    context2.getPackageManager().getPackageInfo("org.lsposed.manager", 0);
                                    frameworkInstalled = true;
                                } catch (Throwable e) {
                                    frameworkInstalled = false;
                                }
                            }
                            String frameworkName = hasVector ? "Vector" : "LSPosed";
                            Intent frameworkIntent = frameworkInstalled ? null : Analytics.appIntent("org.lsposed.manager");
                            found.add(new GrantAction(frameworkName, frameworkInstalled, frameworkIntent));
                            break;
                        }
                        case "com.polyqon.app": {
                            boolean canOverlay;
                            try {
                                // Either check passing counts as granted, and an exception also
                                // counts as granted, so a failing check never shows a warning
                                // pill.
                                canOverlay = Settings.canDrawOverlays(context2) || Analytics.isAppOpAllowed(context2, toolPackage, "android:system_alert_window");
                            } catch (Throwable e) {
                                canOverlay = true;
                            }
                            Intent overlayIntent = null;
                            if (!canOverlay) {
                                Uri uri = Uri.parse("package:".concat(toolPackage));
                                overlayIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri);
                                overlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            found.add(new GrantAction("Draw over apps", canOverlay, overlayIntent));
                            boolean adminActive;
                            try {
                                DevicePolicyManager policyManager = (DevicePolicyManager) context2.getSystemService(Context.DEVICE_POLICY_SERVICE);
                                // The admin component is the package plus ".PolyQonAdmin". A
                                // missing DevicePolicyManager, an unparsable name or an exception
                                // all count as active.
                                ComponentName admin = ComponentName.unflattenFromString(toolPackage.concat("/.PolyQonAdmin"));
                                adminActive = policyManager == null || admin == null || policyManager.isAdminActive(admin);
                            } catch (Throwable e) {
                                adminActive = true;
                            }
                            Intent adminIntent = adminActive ? null : Analytics.appIntent(toolPackage);
                            found.add(new GrantAction("Device admin", adminActive, adminIntent));
                            Analytics.addServiceChecks(context2, toolPackage, found);
                            break;
                        }
                        default:
                            Analytics.addPermissionChecks(context2, toolPackage, found);
                            break;
                    }
                    checks = found;
                }
                // An empty list hides the whole row.
                if (checks.isEmpty()) {
                    checkRow.setVisibility(View.GONE);
                } else {
                    checkRow.setVisibility(View.VISIBLE);
                    // Padding and margin are given in dp and converted with the screen density: at
                    // density 2.0 they become 16 px horizontal padding, 6 px vertical padding and
                    // a 12 px end margin.
                    float density = context2.getResources().getDisplayMetrics().density;
                    int padH = (int) (8.0f * density);
                    int padV = (int) (3.0f * density);
                    int marginEnd = (int) (6.0f * density);
                    for (GrantAction grantAction : checks) {
                        TextView checkPill = new TextView(context2);
                        boolean satisfied = grantAction.granted;
                        String label = grantAction.label;
                        // Met checks show a check mark, unmet ones a "!" prefix, each with its own
                        // text and tint colour.
                        checkPill.setText((satisfied ? "✓ " : "! ") + label);
                        checkPill.setTextSize(10.5f);
                        checkPill.setTextColor(Color.parseColor(satisfied ? "#34D399" : "#FBBF24"));
                        checkPill.setBackgroundResource(R.drawable.bg_sync_pill);
                        checkPill.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.withAlpha(satisfied ? -13315175 : -278748, 31)));
                        checkPill.setPadding(padH, padV, padH, padV);
                        checkPill.setSingleLine(true);
                        checkPill.setContentDescription(toolInfo.name + ": " + label + (satisfied ? " granted" : " needs attention"));
                        // Only unmet checks that carry an intent are clickable.
                        if (!satisfied && grantAction.intent != null) {
                            checkPill.setOnClickListener(new ToolClickListener(this, toolInfo, grantAction, (byte) 1));
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMarginEnd(marginEnd);
                        checkRow.addView(checkPill, layoutParams);
                    }
                }
                // Action phrase for the spoken description: modules say get, open manager or info
                // depending on install and manager state; apps say open or get; any other kind
                // says open downloads.
                String actionLabel = toolInfo.kind.equals("module") ? !itemState.installed ? context2.getString(R.string.action_get_module) : itemState.hasManager ? context2.getString(R.string.action_open_manager) : context2.getString(R.string.action_module_info) : toolInfo.kind.equals("app") ? itemState.installed ? context2.getString(R.string.action_open) : context2.getString(R.string.action_get_tool, toolInfo.name) : context2.getString(R.string.action_open_downloads);
                toolViewHolder.itemView.setContentDescription(toolInfo.name + ". " + toolInfo.description + ". " + versionLabel + ". " + actionLabel);
                View card = Analytics.cardOf(toolViewHolder.itemView);
                // The card receives the clicks, so it repeats the row's description for
                // accessibility.
                card.setContentDescription(toolViewHolder.itemView.getContentDescription());
                // Tag 0 is the main card action; a long press is handled separately with the
                // context and menu state.
                card.setOnClickListener(new ToolClickListener(this, toolInfo, toolRow, (byte) 0));
                card.setOnLongClickListener(new LinkLongClickListener(this, context2, toolInfo, toolRow));
                View feedbackCard = Analytics.cardOf(toolViewHolder.itemView);
                // Haptic feedback is set only when a card view is found.
                if (feedbackCard != null) {
                    Haptics.apply(feedbackCard, Haptics.isEnabled(feedbackCard.getContext()));
                }
                toolViewHolder.trailingIcon.setImageTintList(ColorStateList.valueOf(ColorUtils.withAlpha(toolColor, 176)));
                View glowCard = Analytics.cardOf(toolViewHolder.itemView);
                Analytics.accentCard(glowCard, toolColor, true);
                // GlowCard instances are set to full intensity.
                if (glowCard instanceof GlowCard) {
                    ((GlowCard) glowCard).setIntensity(1.0f);
                    return;
                }
                return;
        }
    }

    @Override
    public void bindWithPayloads(ChildHolder childHolder, int position, List payloads) {
        switch (this.mode) {
            case 0:
                // A PAYLOAD_CHANGED payload refreshes only the stats line of a toy.
                if (!payloads.isEmpty() && payloads.contains(PAYLOAD_CHANGED) && (childHolder instanceof ToyViewHolder) && position > 0 && position <= this.items.size()) {
                    bindToySubtitle((ToyViewHolder) childHolder, (ToyInfo) this.items.get(position - 1));
                    return;
                } else {
                    onBindViewHolder(childHolder, position);
                    return;
                }
            default:
                // Mode 1 leaves payload handling to the base adapter.
                super.bindWithPayloads(childHolder, position, payloads);
                return;
        }
    }

    @Override
    public final ChildHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.mode) {
            case 0:
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                // View type 0 is the header; everything else in mode 0 is a toy card.
                if (viewType == 0) {
                    return new PlaygroundHeaderViewHolder(inflater.inflate(R.layout.item_playground_header, viewGroup, false));
                }
                View view = inflater.inflate(R.layout.item_toy, viewGroup, false);
                ToyViewHolder toyViewHolder = new ToyViewHolder(view);
                // Card preparation happens once per created holder, not on every bind.
                Analytics.prepareCard(Analytics.cardOf(view));
                return toyViewHolder;
            default:
                return new ToolViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tool, viewGroup, false));
        }
    }

    @Override
    public void onViewRecycled(ChildHolder childHolder) {
        switch (this.mode) {
            case 1:
                // Mode 1 only: cancels any running animation and restores scale, alpha and offset,
                // through the PressUtils tag when one is attached, so a reused row never appears
                // mid-animation.
                ToolViewHolder toolViewHolder = (ToolViewHolder) childHolder;
                toolViewHolder.itemView.animate().cancel();
                View view = toolViewHolder.itemView;
                if (view != null) {
                    if (view.getTag() instanceof PressUtils) {
                        ((PressUtils) view.getTag()).reset();
                    } else {
                        view.setScaleX(1.0f);
                        view.setScaleY(1.0f);
                    }
                }
                view.setAlpha(1.0f);
                view.setTranslationY(0.0f);
                break;
            default:
                break;
        }
    }

}

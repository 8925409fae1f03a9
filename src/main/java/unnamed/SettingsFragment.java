/*
 * Builds the settings screen from one layout, reading each control's starting state from the
 * "hub_prefs" shared preferences and attaching listener objects that take this fragment plus a
 * byte selecting their case. onViewCreated does all binding in one pass and stores the views in
 * public fields. The public refresh methods below (preset tinting, corner, motion and accent
 * labels, Polyqon status) work on those fields, so they depend on onViewCreated having run. A
 * single-thread executor created per view runs SaveTask work and is shut down in onDestroyView,
 * along with clearing the main-thread handler. The Polyqon status card is refreshed again on every
 * resume.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.dralenia.hub.MainActivity;
import com.dralenia.hub.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingsFragment extends BaseFragment implements FilterHost {

    /**
     * Created anew in each onViewCreated and shut down in onDestroyView; runInBackground refuses
     * work while it is null or shut down.
     */
    public ExecutorService executor;
    /**
     * Bound to the main looper; onDestroyView removes every pending callback and message so
     * nothing posted here runs after the view is gone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public MaterialSwitch polyqonSwitch;
    public TextView polyqonStatusView;
    public TextView modeSummaryView;
    public TextView appearanceSummaryView;
    public TextView presetSummaryView;
    public MaterialButtonToggleGroup modeGroup;
    public MaterialButtonToggleGroup presetGroup;
    /**
     * The three preset groups are rows of one grid: the chip loop fills them in order, three chips
     * per row, with the third taking every chip from index 6 on.
     */
    public MaterialButtonToggleGroup presetGroup2;
    public MaterialButtonToggleGroup presetGroup3;
    public MaterialButtonToggleGroup themeGroup;
    public MaterialSwitch dynamicSwitch;
    public TextView dynamicDescView;
    public LinearLayout swatchesLayout;
    public View primarySwatch;
    public View secondarySwatch;
    public View tertiarySwatch;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Passing false leaves attaching the view to the container to the caller.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public final void onViewCreated(View v) {
        // The mode card is hidden, yet it still receives its accent and text tint at the end of
        // this method.
        View modeCardV = v.findViewById(R.id.card_mode);
        if (modeCardV != null) {
            modeCardV.setVisibility(View.GONE);
        }
        requireContext();
        
        // Later code uses these fields without null checks, so the layout must hold every one of
        // these IDs, unlike the motion, accent, glow and corner controls, which are checked.
        modeGroup = v.findViewById(R.id.mode_group);
        themeGroup = v.findViewById(R.id.theme_group);
        presetGroup = v.findViewById(R.id.preset_group);
        presetGroup2 = v.findViewById(R.id.preset_group2);
        presetGroup3 = v.findViewById(R.id.preset_group3);
        dynamicSwitch = v.findViewById(R.id.switch_dynamic);
        polyqonSwitch = v.findViewById(R.id.switch_polyqon);
        dynamicDescView = v.findViewById(R.id.text_dynamic_desc);
        polyqonStatusView = v.findViewById(R.id.text_polyqon_status);
        modeSummaryView = v.findViewById(R.id.text_mode_summary);
        appearanceSummaryView = v.findViewById(R.id.text_appearance_summary);
        presetSummaryView = v.findViewById(R.id.text_preset_summary);
        swatchesLayout = v.findViewById(R.id.settings_swatches);
        primarySwatch = v.findViewById(R.id.settings_swatch_primary);
        secondarySwatch = v.findViewById(R.id.settings_swatch_secondary);
        tertiarySwatch = v.findViewById(R.id.settings_swatch_tertiary);

        executor = Executors.newSingleThreadExecutor();

        // A missing "simple_mode" value counts as simple mode.
        boolean simpleMode = requireContext().getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getBoolean("simple_mode", true);
        
        // The starting button is picked from the saved flag before the listener below is
        // registered, so the listener only sees later changes.
        modeGroup.check(simpleMode ? R.id.btn_mode_simple : R.id.btn_mode_advanced);
        modeSummaryView.setText(simpleMode ? R.string.mode_summary_simple : R.string.mode_summary_advanced);
        v.findViewById(R.id.text_advanced_hint).setVisibility(View.GONE);
        
        // SettingsToggleListener is shared by several groups; the byte picks the group: 0 for mode, 1
        // for theme, 2 for the three preset rows, 3 for the icon group.
        modeGroup.addOnButtonCheckedListener(new SettingsToggleListener(this, (byte) 0));
        
        // Each SettingsClickListener byte, 0 to 8, stands for one clickable row or button in this
        // screen.
        v.findViewById(R.id.row_show_tutorial).setOnClickListener(new SettingsClickListener(this, (byte) 0));
        v.findViewById(R.id.row_reset_tutorial).setOnClickListener(new SettingsClickListener(this, (byte) 1));

        // Read again here because it decides both the data section's start state and the data
        // card's visibility below.
        simpleMode = requireContext().getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getBoolean("simple_mode", true);

        View apToggle = v.findViewById(R.id.appearance_toggle);
        View apBody = v.findViewById(R.id.appearance_body);
        View apChevron = v.findViewById(R.id.appearance_chevron);
        MaterialButtonToggleGroup iconGroup = v.findViewById(R.id.icon_group);
        String iconKey = AccentNames.iconKey(requireContext());
        // Only "cyan", "violet" and "gold" map to their buttons; any other key, including null,
        // since equals is called on the literal, selects the default icon.
        iconGroup.check("cyan".equals(iconKey) ? R.id.btn_icon_cyan
                : "violet".equals(iconKey) ? R.id.btn_icon_violet
                : "gold".equals(iconKey) ? R.id.btn_icon_gold
                : R.id.btn_icon_default);
        iconGroup.addOnButtonCheckedListener(new SettingsToggleListener(this, (byte) 3));
        // Each collapsible section keeps its own expanded flag under its own key; the
        // SectionExpandListener byte (0, 1, 2) names the section.
        boolean apExpanded = Prefs.isExpanded(requireContext(), "settings_appearance");
        Analytics.bindCollapsible(apToggle, apBody, apChevron, apExpanded,
                new SectionExpandListener(this, (byte) 0));

        View dtToggle = v.findViewById(R.id.data_toggle);
        View dtBody = v.findViewById(R.id.data_body);
        View dtChevron = v.findViewById(R.id.data_chevron);
        // In simple mode the data section always starts collapsed, and the short-circuit skips
        // reading its saved flag.
        boolean dtExpanded = !simpleMode && Prefs.isExpanded(requireContext(), "settings_data");
        Analytics.bindCollapsible(dtToggle, dtBody, dtChevron, dtExpanded,
                new SectionExpandListener(this, (byte) 1));

        View abToggle = v.findViewById(R.id.about_toggle);
        View abBody = v.findViewById(R.id.about_body);
        View abChevron = v.findViewById(R.id.about_chevron);
        boolean abExpanded = Prefs.isExpanded(requireContext(), "settings_about");
        
        Analytics.bindCollapsible(abToggle, abBody, abChevron, abExpanded,
                new SectionExpandListener(this, (byte) 2));

        v.findViewById(R.id.card_appearance).setVisibility(View.VISIBLE);
        // The data card is hidden entirely in simple mode, while the appearance card is always
        // shown.
        v.findViewById(R.id.card_data).setVisibility(simpleMode ? View.GONE : View.VISIBLE);

        Context ctx = requireContext();
        // 0 = follow system, 1 = light, 2 = dark
        int savedTheme = ctx.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE)
                .getInt("theme_mode", 0);
        // Any saved value other than 1 or 2, for example 5, falls back to the follow-system
        // button.
        int themeRes = savedTheme == 1 ? R.id.btn_theme_light
                : savedTheme == 2 ? R.id.btn_theme_dark
                : R.id.btn_theme_system;
        themeGroup.check(themeRes);
        themeGroup.addOnButtonCheckedListener(new SettingsToggleListener(this, (byte) 1));
        // Dynamic color needs API 31; below that the switch still shows the saved value but is
        // disabled and its description is replaced.
        boolean canDynamic = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        dynamicSwitch.setChecked(ctx.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE)
                .getBoolean("dynamic_color", false));
        dynamicSwitch.setEnabled(canDynamic);
        if (!canDynamic) {
            dynamicDescView.setText(R.string.settings_dynamic_unavailable);
        }
        dynamicSwitch.setOnCheckedChangeListener(new ToggleListener(this, (byte) 1));

        // The default of true must match the one in updatePolyqonStatus, or the switch and status
        // text would disagree for users who never toggled it.
        polyqonSwitch.setChecked(ctx.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE)
                .getBoolean("polyqon_sync", true));
        polyqonSwitch.setOnCheckedChangeListener(new ToggleListener(this, (byte) 2));

        v.findViewById(R.id.btn_refresh_palette).setOnClickListener(new SettingsClickListener(this, (byte) 5));

        LayoutInflater li = LayoutInflater.from(ctx);
        String currentScheme = HubPrefs.getPreset(ctx);
        // Six density-independent pixels in pixels; at density 2.75, 6 × 2.75 = 16.5 rounds to 17.
        int gap = Math.round(getResources().getDisplayMetrics().density * 6f);
        // Clears any chips already in the groups so the loop below leaves exactly one chip per
        // scheme.
        presetGroup.removeAllViews();
        presetGroup2.removeAllViews();
        presetGroup3.removeAllViews();
        // Presets are laid out three per row; the last chip of each row gets no end margin.
        int chipIndex = 0;
        // Walks a copy of the ALL array; chipIndex picks the row and the end margin.
        for (ColorScheme scheme : ColorScheme.ALL.clone()) {
            // Chips 0–2 go to the first row, 3–5 to the second, and everything from 6 up to the
            // third; with eight schemes the rows hold 3, 3 and 2 chips.
            MaterialButtonToggleGroup target = chipIndex < 3 ? presetGroup : (chipIndex < 6 ? presetGroup2 : presetGroup3);
            MaterialButton chip = (MaterialButton) li.inflate(R.layout.view_preset_chip, target, false);
            // Each chip needs its own ID because the toggle group tracks its checked button by ID.
            chip.setId(View.generateViewId());
            int name = scheme.nameRes;
            String key = scheme.key;
            chip.setText(name);
            // The tag holds the scheme key; applyPresetButtons reads it back to decide which chip
            // is styled as selected.
            chip.setTag(key);
            // Zero width with weight 1 makes the chips in a row share its width equally.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            // chipIndex 2, 5 and 8 end their rows and get no margin, so each row ends flush.
            lp.setMarginEnd(chipIndex % 3 == 2 ? 0 : gap);
            target.addView(chip, lp);
            // Only the chip whose key equals the saved preset key starts checked; if none matches,
            // no chip is checked.
            if (key.equals(currentScheme)) {
                target.check(chip.getId());
            }
            chipIndex++;
        }
        presetSummaryView.setText(getString(R.string.settings_preset_current,
                getString(ColorScheme.fromKey(HubPrefs.getPreset(ctx)).nameRes)));
        // Runs after all chips exist, since it styles whatever children the groups hold at this
        // point.
        tintPresetGroups();
        // One listener instance serves all three rows.
        SettingsToggleListener presetListener = new SettingsToggleListener(this, (byte) 2);
        presetGroup.addOnButtonCheckedListener(presetListener);
        presetGroup2.addOnButtonCheckedListener(presetListener);
        presetGroup3.addOnButtonCheckedListener(presetListener);
        // The corner slider and its label are found from the root view of the third preset row,
        // not from v.
        View root = presetGroup3.getRootView();
        if (root != null) {
            Slider cornerSlider = root.findViewById(R.id.slider_corner);
            TextView cornerLabel = root.findViewById(R.id.text_corner_label);
            if (cornerSlider != null) {
                float cornerScale = HubPrefs.getCornerValue(requireContext(),
                        HubPrefs.getPreset(requireContext()));
                // The slider only shows values clamped to 0.6–1.6, so a stored 2.0 displays as
                // 1.6, while the label below is computed from the stored value itself.
                cornerSlider.setValue(Math.max(0.6f, Math.min(1.6f, cornerScale)));
                setCornerText(cornerLabel, cornerScale);
                // The tag marks that the change listener has already been attached.
                if (cornerSlider.getTag() == null) {
                    cornerSlider.setTag(Boolean.TRUE);
                    cornerSlider.addOnChangeListener(new SliderCallback(this, cornerLabel, root, (byte) 1));
                }
            }
        }

        MaterialButton motionBtn = v.findViewById(R.id.btn_motion_profile);
        if (motionBtn != null) {
            // The label is set from the saved profile before the click listener is attached;
            // RecyclerTopListener byte 0 handles motion, 1 the accent scheme.
            setMotionText(motionBtn);
            motionBtn.setOnClickListener(new RecyclerTopListener(this, motionBtn, (byte) 0));
        }

        MaterialButton accentBtn = v.findViewById(R.id.btn_accent_scheme);
        if (accentBtn != null) {
            setAccentSchemeText(accentBtn);
            accentBtn.setOnClickListener(new RecyclerTopListener(this, accentBtn, (byte) 1));
        }

        MaterialSwitch glowSwitch = v.findViewById(R.id.switch_glow_sweep);
        if (glowSwitch != null) {
            // A missing "glow_sweep" value counts as on.
            glowSwitch.setChecked(requireContext().getSharedPreferences("hub_prefs",
                    Context.MODE_PRIVATE).getBoolean("glow_sweep", true));
            glowSwitch.setOnCheckedChangeListener(new ToggleListener(this, (byte) 0));
        }

        v.findViewById(R.id.row_copy).setOnClickListener(new SettingsClickListener(this, (byte) 2));
        v.findViewById(R.id.row_share).setOnClickListener(new SettingsClickListener(this, (byte) 3));
        v.findViewById(R.id.row_clear).setOnClickListener(new SettingsClickListener(this, (byte) 4));

        ((TextView) v.findViewById(R.id.text_version))
                .setText(getString(R.string.settings_version, "0.19.40",
                        Integer.valueOf(184)));
        ((TextView) v.findViewById(R.id.text_package))
                .setText(getString(R.string.settings_package, "com.dralenia.hub"));
        ((TextView) v.findViewById(R.id.text_about_summary))
                .setText(getString(R.string.settings_about_summary, "0.19.40"));

        // Bytes 6, 7 and 8 give the website, downloads and licence buttons their own cases.
        v.findViewById(R.id.btn_website).setOnClickListener(new SettingsClickListener(this, (byte) 6));
        v.findViewById(R.id.btn_downloads).setOnClickListener(new SettingsClickListener(this, (byte) 7));
        v.findViewById(R.id.btn_licence).setOnClickListener(new SettingsClickListener(this, (byte) 8));
        ((TextView) v.findViewById(R.id.text_settings_purpose))
                .setText(requireContext().getSharedPreferences("hub_prefs",
                        Context.MODE_PRIVATE).getBoolean("simple_mode", true)
                        ? R.string.settings_purpose_simple
                        : R.string.settings_purpose);

        // Fills the status, appearance summary and swatches; it needs the fields bound above.
        updatePolyqonStatus();
        // Each card has its own fixed ARGB accent, reused for that card's icon, title and summary.
        int tint = 0xFF6F8CFF;
        Analytics.accentCard(v.findViewById(R.id.card_mode), tint, true);
        Analytics.accentCard(v.findViewById(R.id.card_appearance), 0xFFB07CFF, true);
        Analytics.accentCard(v.findViewById(R.id.card_data), 0xFF4FD8E8, true);
        Analytics.accentCard(v.findViewById(R.id.card_about), 0xFFFFC24D, true);
        tintText(v, R.id.text_mode_title, tint);
        tintText(v, R.id.text_mode_summary, tint);
        tintIcon(v, R.id.icon_appearance, 0xFFB07CFF);
        tintText(v, R.id.text_appearance_title, 0xFFB07CFF);
        tintText(v, R.id.text_appearance_summary, 0xFFB07CFF);
        tintIcon(v, R.id.appearance_chevron, 0xFFB07CFF);
        tintIcon(v, R.id.icon_data, 0xFF4FD8E8);
        tintText(v, R.id.text_data_title, 0xFF4FD8E8);
        tintIcon(v, R.id.data_chevron, 0xFF4FD8E8);
        tintIcon(v, R.id.icon_about, 0xFFFFC24D);
        tintText(v, R.id.text_about_title, 0xFFFFC24D);
        tintText(v, R.id.text_about_summary, 0xFFFFC24D);
    }

    /**
     * Tints only when the ID resolves to an ImageView; a missing view fails the instanceof test
     * and is skipped silently.
     */
    public static void tintIcon(View root, int viewId, int color) {
        View view = root.findViewById(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * Recolors only when the ID resolves to a TextView; a missing or other kind of view is
     * skipped.
     */
    public static void tintText(View root, int viewId, int color) {
        View view = root.findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * Asks the activity to reapply accent colors, and does nothing when the fragment has no host
     * or the host's activity is not a MainActivity.
     */
    public final void notifyMainActivity() {
        FragmentHost host = this.fragmentManager;
        if (host != null && host.activity instanceof MainActivity) {
            ((MainActivity) host.activity).applyAccentColors();
        }
    }

    /**
     * The application context is taken here on the calling thread, so SaveTask never calls
     * requireContext itself; reapplyCallback is passed through to the task unchanged.
     */
    public final void runInBackground(boolean reapplyCallback) {
        ExecutorService ex = executor;
        if (ex == null || ex.isShutdown()) {
            return;
        }
        Context app = requireContext().getApplicationContext();
        try {
            // The executor can be shut down between the check above and this call; the rejection
            // that execute then throws is swallowed, as is any other failure to submit.
            ex.execute(new SaveTask(this, app, reapplyCallback));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads the current preset key and density once and styles all three rows with them.
     */
    public final void tintPresetGroups() {
        Context ctx = requireContext();
        String current = HubPrefs.getPreset(ctx);
        float density = getResources().getDisplayMetrics().density;
        applyPresetButtons(presetGroup, current, density);
        applyPresetButtons(presetGroup2, current, density);
        applyPresetButtons(presetGroup3, current, density);
    }

    /**
     * Restyles every chip in one row: buttons without a String tag are skipped, and a chip counts
     * as selected when the key its tag resolves to equals current.
     */
    public final void applyPresetButtons(MaterialButtonToggleGroup group, String current, float density) {
        Context ctx = requireContext();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (!(child instanceof MaterialButton)) {
                continue;
            }
            MaterialButton chip = (MaterialButton) child;
            Object tag = chip.getTag();
            if (!(tag instanceof String)) {
                continue;
            }
            boolean selected = ColorScheme.fromKey((String) tag).key.equals(current);
            // Falls back to 0xFF3787FF when the theme's primary color cannot be resolved.
            Integer primary = Prefs.resolveColor(ctx, R.attr.colorPrimary);
            int checkedBg = primary != null ? primary : 0xFF3787FF;
            int checkedText = 0xFFFFFFFF;
            // Unselected chips use theme surface, text and outline colors, each defaulting to 0
            // when the attribute is missing.
            int neutralBg = Prefs.resolveColor(chip.getContext(),
                    R.attr.colorSurfaceVariant, 0);
            int neutralText = Prefs.resolveColor(chip.getContext(),
                    R.attr.colorOnSurface, 0);
            int neutralStroke = Prefs.resolveColor(chip.getContext(),
                    R.attr.colorOutline, 0);
            chip.setTextColor(selected ? checkedText : neutralText);
            chip.setBackgroundTintList(ColorStateList.valueOf(selected ? checkedBg : neutralBg));
            chip.setStrokeColor(ColorStateList.valueOf(selected ? checkedBg : neutralStroke));
            // Selected chips drop their stroke; others get 1 dp, for example 3 px at density 3.
            chip.setStrokeWidth(Math.round((selected ? 0f : 1f) * density));
        }
    }

    /**
     * The value "preset" uses its own label; any other scheme's label comes from
     * AccentNames.labelRes.
     */
    public final void setAccentSchemeText(MaterialButton accentBtn) {
        String scheme = HubPrefs.getAccentPreset(requireContext());
        String schemeName = "preset".equals(scheme)
                ? getString(R.string.accent_preset)
                : getString(AccentNames.labelRes(scheme));
        accentBtn.setText(getString(R.string.accent_scheme_value,
                getString(R.string.accent_scheme_label), schemeName));
    }

    /**
     * Shows the effective radius of the current preset: round(cornerRadius × scale), for example
     * 12 × 1.25 = 15; a null label makes this a no-op.
     */
    public final void setCornerText(TextView label, float scale) {
        if (label == null) {
            return;
        }
        Context ctx = requireContext();
        ColorScheme scheme = ColorScheme.fromKey(HubPrefs.getPreset(ctx));
        int px = Math.round(scheme.cornerRadius * scale);
        label.setText(getString(R.string.settings_corner_value,
                getString(R.string.settings_corner), px));
    }

    /**
     * A missing "motion_profile" reads as "auto", and any value other than "full", "balanced" or
     * "reduced" shows the auto label.
     */
    public final void setMotionText(MaterialButton motionBtn) {
        SharedPreferences p = Prefs.of(requireContext());
        String profile = p.getString("motion_profile", "auto");
        String name;
        switch (profile) {
            case "full":
                name = getString(R.string.settings_motion_full);
                break;
            case "balanced":
                name = getString(R.string.settings_motion_balanced);
                break;
            case "reduced":
                name = getString(R.string.settings_motion_reduced);
                break;
            default:
                name = getString(R.string.settings_motion_auto);
                break;
        }
        motionBtn.setText(getString(R.string.settings_motion_value,
                getString(R.string.settings_motion), name));
    }

    /**
     * Shows one of three states: sync off, sync on with no palette found, or sync on with a
     * palette; the guard skips updates before the views are bound or after detaching.
     */
    public final void updatePolyqonStatus() {
        if (!isAdded() || polyqonStatusView == null) {
            return;
        }
        Context ctx = requireContext();
        SharedPreferences p = ctx.getSharedPreferences("hub_prefs",
                Context.MODE_PRIVATE);
        if (!p.getBoolean("polyqon_sync", true)) {
            polyqonStatusView.setText(R.string.settings_polyqon_status_off);
            appearanceSummaryView.setText(R.string.settings_appearance_summary_off);
            swatchesLayout.setVisibility(View.GONE);
            return;
        }
        PolyqonPalette pal = ThemeReader.readPalette(ctx);
        if (pal == null) {
            polyqonStatusView.setText(R.string.settings_polyqon_status_missing);
            appearanceSummaryView.setText(R.string.settings_appearance_summary_missing);
            swatchesLayout.setVisibility(View.GONE);
            return;
        }
        // The age shown is computed from the palette's timestamp against the current time.
        String when = Haptics.formatAge(pal.timestamp,
                System.currentTimeMillis());
        polyqonStatusView.setText(getString(R.string.settings_polyqon_status_on, when));
        appearanceSummaryView.setText(R.string.settings_appearance_summary_on);
        swatchesLayout.setVisibility(View.VISIBLE);
        // The three swatches show the palette's colors only in the palette-present case; both
        // other states hide the swatch row.
        primarySwatch.setBackgroundTintList(ColorStateList.valueOf(pal.accent));
        secondarySwatch.setBackgroundTintList(ColorStateList.valueOf(pal.secondary));
        tertiarySwatch.setBackgroundTintList(ColorStateList.valueOf(pal.tertiary));
    }

    @Override
    public final void onResume() {
        // Refreshes the Polyqon status each time the screen returns to the foreground.
        if (isAdded()) {
            updatePolyqonStatus();
        }
    }

    @Override
    public final void onDestroyView() {
        if (executor != null) {
            // shutdownNow also interrupts a running task; the field keeps the shut-down executor,
            // which is what makes runInBackground refuse later work.
            executor.shutdownNow();
        }
        handler.removeCallbacksAndMessages(null);
        called = true;
    }
}

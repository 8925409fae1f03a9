/*
 * Builds the More tab from several parts: a haptics card assembled in code, a developer-mode row
 * whose switch shows or hides a pack-import button, a line listing the installed suite apps'
 * versions, and the app version text. Settings are read from shared preferences and DevModePrefs
 * when the view is created, and changes go to the listener objects attached to each control. When
 * the tab is selected, the rows are refreshed and the visible cards get a one-time entrance
 * animation. A document picked for import comes back through onActivityResult and is handed to
 * PackImportActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.dralenia.hub.MainActivity;
import com.dralenia.hub.PackImportActivity;
import com.dralenia.hub.R;

import java.util.ArrayList;

public class MoreFragment extends BaseFragment implements FilterHost {

    /**
     * Set once the entrance animation starts, so later tab selections skip it for the life of this
     * fragment instance.
     */
    public boolean cardsAnimated;

    // Refreshes the rows and, the first time only, animates in up to eight visible cards.
    @Override
    public final void onTabSelected() {
        // Nothing runs when the fragment isn't added, and rootView may still be null if the view
        // has not been created yet.
        if (isAdded()) {
            View root = rootView;
            if (root != null) {
                Haptics.refreshRows((ViewGroup) root.findViewById(R.id.more_content));
            }
            if (!cardsAnimated) {
                if (root != null) {
                    ViewGroup content = root.findViewById(R.id.more_content);
                    if (content != null) {
                        // The flag is set before the cards are gathered, so a tab with no visible
                        // cards is never animated later either.
                        cardsAnimated = true;
                        View first = content.getChildCount() > 0 ? content.getChildAt(0) : null;
                        String style = Haptics.animationMode(content.getContext());
                        ArrayList<View> cards = new ArrayList<>(8);
                        // The first child is taken if it is visible, even when it is not a card.
                        // The loop then adds visible MaterialCardView children until eight views
                        // are collected.
                        if (first != null && first.getVisibility() == View.VISIBLE) {
                            cards.add(first);
                        }
                        for (int i = 0; i < content.getChildCount() && cards.size() < 8; i++) {
                            View child = content.getChildAt(i);
                            if (child instanceof MaterialCardView && child.getVisibility() == View.VISIBLE) {
                                cards.add(child);
                            }
                        }
                        for (int i = 0; i < cards.size(); i++) {
                            // Each card receives its position in the list, so three cards get
                            // indexes 0, 1 and 2, all with the same entrance style.
                            Haptics.animateEntrance(cards.get(i), i, style);
                        }
                    }
                }
            }
        }
    }

    /** Opens a picked pack in PackImportActivity. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4201 with RESULT_OK and a non-null data URI is handled; cancelled
        // picks and other requests are ignored.
        if (requestCode == 4201 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(requireContext(), PackImportActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(data.getData());
            // The read grant passes access to the picked URI on to PackImportActivity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public final void onViewCreated(View view) {
        LinearLayout list = view.findViewById(R.id.more_primary_rows);
        // 18 dp converted to pixels and rounded, for example 36 px at density 2.0; it sets the
        // import button's start and bottom margins and the suite line's side padding.
        int sideSpace = Math.round(18f * requireResources().getDisplayMetrics().density);

        // Haptics section (toggle, intensity, test haptics)
        LinearLayout hapticsSlot = view.findViewById(R.id.more_haptics_slot);
        CardLayout hapticsCard = new CardLayout(requireContext());
        hapticsCard.setOrientation(LinearLayout.VERTICAL);
        // Every colour lookup passes a fallback for themes that lack the attribute.
        int borderColor = ColorUtils.withAlpha(
                Prefs.resolveColor(hapticsCard.getContext(), R.attr.colorOutline, 0xFF888888), 140);
        int cardColor = Prefs.resolveColor(hapticsCard.getContext(), R.attr.colorSurfaceVariant, 0xFF444444);
        int primaryTextColor = Prefs.resolveColor(hapticsCard.getContext(), R.attr.colorOnSurface, 0xFF000000);
        int secondaryTextColor = Prefs.resolveColor(hapticsCard.getContext(), R.attr.colorOnSurfaceVariant, 0xFF888888);
        Context ctx = requireContext();
        GradientDrawable bgHaptics = new GradientDrawable();
        bgHaptics.setCornerRadius(CardLayout.dp(ctx, 18f));
        bgHaptics.setColor(cardColor);
        bgHaptics.setStroke(CardLayout.dp(ctx, 1f), borderColor);
        hapticsCard.setBackground(bgHaptics);
        int hPad = CardLayout.dp(ctx, 24f);
        hapticsCard.setPadding(hPad, hPad, hPad, hPad);

        TextView hLabel = new TextView(ctx);
        hLabel.setText("HAPTICS");
        hLabel.setTypeface(android.graphics.Typeface.MONOSPACE, android.graphics.Typeface.BOLD);
        hLabel.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 11f);
        hLabel.setLetterSpacing(0.127f);
        hLabel.setTextColor(secondaryTextColor);
        hapticsCard.addView(hLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        hLabel.setPadding(0, 0, 0, CardLayout.dp(ctx, 14f));

        TextView hDesc = new TextView(ctx);
        hDesc.setText("Precise ticks, clicks and a double-tap on success.");
        hDesc.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 13f);
        hDesc.setTextColor(secondaryTextColor);
        hDesc.setPadding(0, 0, 0, CardLayout.dp(ctx, 12f));
        hapticsCard.addView(hDesc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout toggleRow = new LinearLayout(ctx);
        toggleRow.setOrientation(LinearLayout.HORIZONTAL);
        toggleRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
        TextView togLabel = new TextView(ctx);
        togLabel.setText("Haptic feedback");
        togLabel.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 15f);
        togLabel.setTextColor(primaryTextColor);
        toggleRow.addView(togLabel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        MaterialSwitch toggle = new MaterialSwitch(ctx);
        boolean hapticsOn;
        // Haptics default to on, both when the preference is absent and when reading it throws.
        try { hapticsOn = ctx.getSharedPreferences("dralenia_haptics", Context.MODE_PRIVATE)
                .getBoolean("enabled", true); } catch (Exception ignored) { hapticsOn = true; }
        toggle.setChecked(hapticsOn);
        toggle.setOnCheckedChangeListener(new ToggleListener(ctx, (byte) 3));
        toggleRow.addView(toggle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        hapticsCard.addView(toggleRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        toggleRow.setPadding(0, CardLayout.dp(ctx, 18f), 0, CardLayout.dp(ctx, 18f));

        TextView intLabel = new TextView(ctx);
        // The label shows the stored intensity as a percentage, for example "Intensity: 60%". The
        // same value seeds the slider below, and SliderCallback receives both the label and the
        // slider.
        intLabel.setText("Intensity: " + Prefs.getHapticIntensity(ctx) + "%");
        intLabel.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 15f);
        intLabel.setTextColor(primaryTextColor);
        hapticsCard.addView(intLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        intLabel.setPadding(0, CardLayout.dp(ctx, 18f), 0, 0);
        com.google.android.material.slider.Slider intSlider =
                new com.google.android.material.slider.Slider(ctx);
        // The range 0 to 100 in steps of 1 gives whole percentages. The stored intensity must lie
        // in that range and on a step, or Slider rejects it.
        intSlider.setValueFrom(0f);
        intSlider.setValueTo(100f);
        intSlider.setStepSize(1f);
        intSlider.setValue(Prefs.getHapticIntensity(ctx));
        intSlider.addOnChangeListener(new SliderCallback(ctx, intLabel, intSlider, (byte) 0));
        intSlider.addOnSliderTouchListener(new SliderTouchListener());
        hapticsCard.addView(intSlider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        MaterialButton testBtn = new MaterialButton(ctx, null,
                R.attr.materialButtonOutlinedStyle);
        testBtn.setText("Test haptics");
        testBtn.setAllCaps(false);
        testBtn.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12.5f);
        testBtn.setCornerRadius(CardLayout.dp(ctx, 12f));
        testBtn.setOnClickListener(new TestHapticsClickListener());
        hapticsCard.addView(testBtn, new LinearLayout.LayoutParams(-1, CardLayout.dp(ctx, 44f)));

        hapticsSlot.addView(hapticsCard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Rows for the sections only More opens: Updates (tab 5), Activity (6) and Settings (7).
        // Each row carries its tab number as its tag for the click listener.
        int[] rowDescs = {R.string.more_row_updates_desc, R.string.more_row_activity_desc,
                R.string.more_row_settings_desc};
        int[] rowIcons = {R.drawable.ic_refresh, R.drawable.ic_more, R.drawable.ic_palette};
        for (int tab = 5; tab <= 7; tab++) {
            View row = LayoutInflater.from(requireContext()).inflate(R.layout.item_more_row, list, false);
            ((TextView) row.findViewById(R.id.more_row_title)).setText(MainActivity.SECTION_TITLES[tab]);
            ((TextView) row.findViewById(R.id.more_row_desc)).setText(rowDescs[tab - 5]);
            ((ImageView) row.findViewById(R.id.more_row_icon)).setImageResource(rowIcons[tab - 5]);
            row.setTag(tab);
            row.setOnClickListener(new ClickListener(this, (byte) 10));
            list.addView(row);
        }

        // Developer mode row; its switch gates the pack-import button
        LinearLayout devRows = new LinearLayout(requireContext());
        devRows.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater rowInf = LayoutInflater.from(requireContext());
        View devRow = rowInf.inflate(R.layout.item_more_row, devRows, false);
        ((TextView) devRow.findViewById(R.id.more_row_title)).setText(R.string.more_dev_mode_title);
        ((TextView) devRow.findViewById(R.id.more_row_desc)).setText(R.string.more_dev_mode_desc);
        ((ImageView) devRow.findViewById(R.id.more_row_icon)).setImageResource(R.drawable.ic_tools);
        DevModePrefs devPrefs = new DevModePrefs(requireContext());
        MaterialSwitch devSwitch = new MaterialSwitch(requireContext());
        devSwitch.setChecked(devPrefs.devMode());
        ViewGroup devRowGroup = (ViewGroup) devRow;
        // Replaces the last child of the inflated row with the switch, so item_more_row's root
        // must be a ViewGroup with at least one child.
        devRowGroup.removeViewAt(devRowGroup.getChildCount() - 1);
        devRowGroup.addView(devSwitch);
        // Tapping anywhere on the row goes to a listener that holds the switch.
        devRow.setOnClickListener(new ClickListener(devSwitch, (byte) 3));
        devRows.addView(devRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        MaterialButton devImport = new MaterialButton(requireContext());
        devImport.setText(R.string.more_dev_import);
        LinearLayout.LayoutParams importParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        importParams.setMarginStart(sideSpace);
        importParams.bottomMargin = sideSpace;
        // The import button starts visible only when developer mode is already on.
        // DevModeToggleListener gets the prefs and the button for later changes.
        devImport.setVisibility(devPrefs.devMode() ? View.VISIBLE : View.GONE);
        devImport.setOnClickListener(new ClickListener(this, (byte) 4));
        devRows.addView(devImport, importParams);
        devSwitch.setOnCheckedChangeListener(new DevModeToggleListener(this, devPrefs, devImport));
        list.addView(devRows);

        // Versions of the installed suite apps
        StringBuilder suiteLine = new StringBuilder("Installed suite: ");
        // Display names paired with package names; each package name is looked up through
        // PackageManager.
        String[][] suiteApps = {{"Hub", "com.dralenia.hub"}, {"PolyQon", "com.polyqon.app"},
                {"Manager", "com.dralenia.manager"}, {"Home", "com.dralenia.home"}};
        for (int t = 0; t < suiteApps.length; t++) {
            if (t > 0) suiteLine.append(" · ");
            try {
                String version = requireContext().getPackageManager().getPackageInfo(suiteApps[t][1], 0).versionName;
                suiteLine.append(suiteApps[t][0]).append(' ').append(version);
            } catch (Exception ignored) {
                suiteLine.append(suiteApps[t][0]).append(" —");
            }
        }
        TextView suiteText = new TextView(requireContext());
        suiteText.setText(suiteLine.toString());
        suiteText.setTextAppearance(android.R.style.TextAppearance_Small);
        suiteText.setPadding(sideSpace, 0, sideSpace, 0);
        LinearLayout content = view.findViewById(R.id.more_content);
        suiteText.setGravity(android.view.Gravity.CENTER);
        // This call replaces the padding set above: 18 dp at the sides, 6 dp on top and 12 dp at
        // the bottom.
        suiteText.setPadding(sideSpace, Math.round(6f * requireResources().getDisplayMetrics().density), sideSpace,
                Math.round(12f * requireResources().getDisplayMetrics().density));
        content.addView(suiteText);
        TextView version = view.findViewById(R.id.text_more_version);
        // The version string is filled in only if the layout contains text_more_version.
        if (version != null) version.setText(getString(R.string.more_version,
                "0.19.40", 184));
        Haptics.dispatchViewReady(view);
        // Rows are refreshed only after the suite line has been added to more_content.
        Haptics.refreshRows((ViewGroup) view.findViewById(R.id.more_content));
    }
}

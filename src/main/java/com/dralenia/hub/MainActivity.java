/*
 * Hosts the main screen: a toolbar, a bottom dock and a fragment container holding eight sections,
 * only one of which is shown at a time. onCreate sets up the window (refresh rate, edge-to-edge,
 * system bars, background, insets) and may add a one-time splash overlay. It then wires the
 * toolbar and dock listeners and registers the activity-result launcher and back callbacks before
 * calling selectTab and applyAccentColors. selectTab is the single path for switching sections,
 * and onNewIntent and the saved "state_tab" value both go through it. currentTab and accentColor
 * are shared state read by the colour and title helpers, so selectTab updates currentTab before it
 * calls them.
 */
package com.dralenia.hub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.dynamicanimation.animation.SpringAnimation;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.dralenia.hub.ui.HubDockView;
import com.dralenia.hub.ui.ThemeIconButton;

import java.util.HashMap;

import unnamed.AccentNames;
import unnamed.ActionClickListener;
import unnamed.ActivityClickListener;
import unnamed.ActivityFragment;
import unnamed.ActivityHost;
import unnamed.ActivityLauncher;
import unnamed.ActivityResultRegistry;
import unnamed.ActivityState;
import unnamed.AppearanceFragment;
import unnamed.BaseFragment;
import unnamed.ColorUtils;
import unnamed.ColorScheme;
import unnamed.CornerSize;
import unnamed.DispatchTask;
import unnamed.DynamicColors;
import unnamed.SplashScreenApi31;
import unnamed.SplashScreenHelper;
import unnamed.FragmentHost;
import unnamed.FilterHost;
import unnamed.FragmentOp;
import unnamed.Haptics;
import unnamed.HubPrefs;
import unnamed.InsetMarginListener;
import unnamed.LifecycleRegistry;
import unnamed.LifecycleState;
import unnamed.MainMenuHandler;
import unnamed.MainTask;
import unnamed.MenuHost;
import unnamed.MoreFragment;
import unnamed.NavBackController;
import unnamed.ObserverRecord;
import unnamed.PlaygroundFragment;
import unnamed.PolyqonPalette;
import unnamed.PreDrawListener;
import unnamed.Prefs;
import unnamed.ResultContract;
import unnamed.ResultLifecycleObserver;
import unnamed.SettingsFragment;
import unnamed.SiteFragment;
import unnamed.SiteSync;
import unnamed.SplashView;
import unnamed.StateErrors;
import unnamed.SystemBarsApi26;
import unnamed.SystemBarsApi30;
import unnamed.SystemBarsApi35;
import unnamed.SystemBarsLegacy;
import unnamed.ThemeReader;
import unnamed.ToolsFragment;
import unnamed.TransactionBuilder;
import unnamed.UpdatesFragment;
import unnamed.ViewPosition;
import unnamed.ViewTask;
import unnamed.WindowInsetsHelper;
import unnamed.WindowStyler;

public class MainActivity extends MenuHost {

    /**
     * Fragment tags indexed by tab number 0 to 7, parallel to SECTION_TITLES. Indices 0 to 4 map
     * one-to-one onto dock entries; 5 to 7 are secondary sections that show a back arrow and
     * highlight dock entry 4.
     */
    public static final String[] SECTION_KEYS = {
            "home",
            "appearance",
            "playground",
            "tools",
            "more",
            "updates",
            "activity",
            "settings"
    };

    /**
     * Title string resources in the same order as SECTION_KEYS, so SECTION_TITLES[currentTab] is
     * always the title of the visible section.
     */
    public static final int[] SECTION_TITLES = {
            R.string.nav_home,
            R.string.nav_appearance,
            R.string.nav_playground,
            R.string.nav_tools,
            R.string.nav_more,
            R.string.nav_updates,
            R.string.nav_activity,
            R.string.nav_settings
    };

    /**
     * Created in onCreate from the result registry key registered there.
     */
    public ActivityLauncher activityLauncher;
    /**
     * Back callback that selectTab enables only while a secondary section (tab above 4) is shown.
     * It must exist before the first selectTab call, which calls setEnabled on it.
     */
    public NavBackController navBackController;
    /**
     * Only non-null when this instance won the one-time splash check in onCreate.
     */
    public SplashView splashView;
    public boolean splashFlag;
    /**
     * Set together with splashView, so splashShown implies the overlay was added to the content
     * view.
     */
    public boolean splashShown;
    /**
     * Latches to true in armSplash so the overlay is armed at most once, even across repeated
     * onResume calls.
     */
    public boolean splashArmed;
    /**
     * Captured once, when the splash is created, and handed to the splash in armSplash.
     */
    public boolean reducedMotion;
    public MaterialToolbar toolbar;
    public HubDockView dockView;
    /**
     * Fallback accent, replaced by applyAccentColors and read by styleBrandMark for the brand
     * mark's fill, stroke and text.
     */
    public int accentColor = 0xFF3787FF;
    /**
     * Index into SECTION_KEYS and SECTION_TITLES, always in the range 0 to 7 once selectTab has
     * clamped its input.
     */
    public int currentTab = 0;
    public final long splashStartTime;

    public MainActivity() {
        splashStartTime = -1L;
    }

    // Linear blend between two colours; the result is always opaque.
    public static int blendColors(int startArgb, int endArgb, float progress) {
        // Input alpha is ignored. Example: black to white at progress 0.5 gives 255 × 0.5 = 127.5
        // per channel, rounded to 128, so the result is 0xFF808080.
        int startRed = (startArgb >> 16) & 0xFF;
        int startGreen = (startArgb >> 8) & 0xFF;
        int startBlue = startArgb & 0xFF;
        int endRed = (endArgb >> 16) & 0xFF;
        int endGreen = (endArgb >> 8) & 0xFF;
        int endBlue = endArgb & 0xFF;
        int red = Math.round(startRed + ((endRed - startRed) * progress));
        int green = Math.round(startGreen + ((endGreen - startGreen) * progress));
        int blue = Math.round(startBlue + ((endBlue - startBlue) * progress));
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Picks the fastest mode the display supports and asks the window for it. For example,
        // modes at 60, 90 and 120 Hz give a preferred rate of 120.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            if (display != null) {
                float maximumRate = 0f;
                for (Display.Mode mode : display.getSupportedModes()) {
                    if (mode.getRefreshRate() > maximumRate) {
                        maximumRate = mode.getRefreshRate();
                    }
                }
                if (maximumRate > 0f) {
                    WindowManager.LayoutParams parameters = getWindow().getAttributes();
                    parameters.preferredRefreshRate = maximumRate;
                    getWindow().setAttributes(parameters);
                }
            }
        } catch (Throwable ignored) {
            // Failures while probing display modes are ignored.
        }

        // The theme mode is applied before any view is inflated, so resources resolved below see
        // the chosen mode.
        HubApp.applyThemeMode(this);

        // API 31 and later use SplashScreenApi31. The helper is installed and given its keep
        // condition before super.onCreate runs.
        SplashScreenHelper splashScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                new SplashScreenApi31(this) : new SplashScreenHelper(this);
        splashScreen.install();
        splashScreen.setKeepCondition(new MainMenuHandler(this));
        super.onCreate(savedInstanceState);
        AccentNames.applyStyle(this, AccentNames.accentStyle(this));
        Window systemBars = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowStyler.applyApi35(systemBars);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowStyler.applyApi30(systemBars);
        } else {
            // Below API 30, the legacy flags lay content out behind the status and navigation
            // bars. They are ORed in so existing visibility flags are kept.
            @SuppressWarnings("deprecation")
            int legacyVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            systemBars.getDecorView().setSystemUiVisibility(
                    systemBars.getDecorView().getSystemUiVisibility()
                            | legacyVisibility);
        }
        // A full-width strip pinned to the top of the decor view that starts at zero height.
        // ViewTask resizes it after layout, when inset values are known.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (decorView != null) {
            View statusBarScrim = new View(this);
            statusBarScrim.setBackgroundColor(0xFF05070D);
            FrameLayout.LayoutParams scrimLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    Gravity.TOP
            );
            decorView.addView(statusBarScrim, scrimLp);

            // Re-run a few times so the scrim height follows late inset changes.
            ViewTask resizeTask =
                    new ViewTask(this, decorView, scrimLp, statusBarScrim, (byte) 0);
            decorView.post(resizeTask);
            decorView.postDelayed(resizeTask, 400L);
            decorView.postDelayed(resizeTask, 1200L);
        }
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // Only an explicit night configuration gives dark status-bar icons; undefined night mode
        // counts as light.
        int uiMode = getResources().getConfiguration().uiMode;
        int nightMode = uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isLightMode = nightMode != Configuration.UI_MODE_NIGHT_YES;

        Window window = getWindow();
        getWindow().getDecorView();
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? new SystemBarsApi35(window)
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new SystemBarsApi30(window)
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new SystemBarsApi26(window)
                : new SystemBarsLegacy(window)).configureBars();

        getWindow().getDecorView();
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? new SystemBarsApi35(window)
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new SystemBarsApi30(window)
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new SystemBarsApi26(window)
                : new SystemBarsLegacy(window)).setLightBars(isLightMode);

        SharedPreferences prefs = getSharedPreferences("hub_prefs", Context.MODE_PRIVATE);
        // Dynamic colour needs both the "dynamic_color" preference (default off) and API 31 or
        // later.
        if (prefs.getBoolean("dynamic_color", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            DynamicColors.apply(this);
        }

        CornerSize.init(this);

        CornerSize cornerSize =
                CornerSize.forStyle(HubPrefs.getPreset(this));
        boolean dynamic = CornerSize.isDynamic(this);
        // The window background colour comes from either the dynamic or the default background of
        // the chosen edge style, depending on CornerSize.isDynamic.
        ViewPosition background =
                dynamic ? cornerSize.dynamicBackground : cornerSize.defaultBackground;
        window.setBackgroundDrawable(new ColorDrawable(background.left));

        setContentView(R.layout.activity_main);

        ColorScheme.refresh(findViewById(android.R.id.content));
        findViewById(android.R.id.content).post(new MainTask(this, (byte) 4));

        View appBarLayout = findViewById(R.id.app_bar);
        View bottomNavCard = findViewById(R.id.bottom_nav_card);
        View contentRoot = findViewById(android.R.id.content);

        // The top margin of the app bar and the bottom margin of the nav card are captured here,
        // before the listener is installed. requestApplyInsets then makes the listener run right
        // away rather than waiting for the next inset change.
        if (contentRoot != null && appBarLayout != null && bottomNavCard != null) {
            ViewGroup.MarginLayoutParams appBarMargins = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams navCardMargins = (ViewGroup.MarginLayoutParams) bottomNavCard.getLayoutParams();

            InsetMarginListener insetCallback = new InsetMarginListener(
                    appBarMargins, appBarMargins.topMargin,
                    appBarLayout,
                    navCardMargins, navCardMargins.bottomMargin,
                    bottomNavCard
            );
            WindowInsetsHelper.setCompatInsetsListener(contentRoot, insetCallback);
            contentRoot.requestApplyInsets();
        }

        boolean restoredActivity = savedInstanceState != null;

        // Only the first fresh launch of the process shows the splash overlay.
        boolean showSplash = false;
        // The check and the flag update happen under the HubApp class lock. This way only one
        // activity instance in the process can flip configured from false to true and show the
        // splash. A restored activity never does.
        synchronized (HubApp.class) {
            if (!restoredActivity && HubApp.started && !HubApp.configured) {

                HubApp.configured = true;
                showSplash = true;
            }
        }
        if (showSplash) {
            // Read once here; the same animation-mode value governs the tab transition in
            // selectTab.
            reducedMotion = "reduced".equals(Haptics.animationMode(this));

            splashView = new SplashView(this);
            addContentView(splashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            splashShown = true;
        }

        splashScreen.setExitListener(new MainMenuHandler(this));

        View contentView = findViewById(android.R.id.content);
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        // Registered after the splash overlay is added, so the pre-draw listener sees the final
        // content hierarchy.
        vto.addOnPreDrawListener(new PreDrawListener(this, contentView, (byte) 0));

        this.toolbar = findViewById(R.id.toolbar);
        this.dockView = findViewById(R.id.bottom_nav);

        if (dockView != null) {
            dockView.setOnTabSelectedListener(new MainMenuHandler(this));
        }

        // mutate gives each menu icon its own drawable state, so the tint does not leak into other
        // users of the same drawable.
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            MenuItem item = toolbar.getMenu().getItem(i);
            if (item != null && item.getIcon() != null) {
                Drawable originalIcon = item.getIcon();
                Drawable mutableIcon = originalIcon.mutate();
                mutableIcon.setTint(0xFFE9EEFF);
                item.setIcon(mutableIcon);
            }
        }

        updateToolbarTitle();
        styleBrandMark();

        View themeButton = toolbar.findViewById(R.id.action_theme_button);
        if (themeButton instanceof ThemeIconButton) {
            ThemeIconButton button = (ThemeIconButton) themeButton;
            updateThemeGlyph(button);
            themeButton.setOnClickListener(new ActionClickListener(this, button, (byte) 0));
        }

        TextView pillText = findViewById(R.id.root_pill_text);
        View pillTouch = findViewById(R.id.action_root_pill);
        View pillDot = findViewById(R.id.root_pill_dot);
        // All three pill views must exist. The pill first shows the "checking" text, then a
        // ViewTask holding the pill views runs on a separate thread named "root-pill".
        if (pillText != null && pillTouch != null && pillDot != null) {
            pillText.setText(R.string.root_pill_checking);
            ViewTask rootPillTask = new ViewTask(this,
                    pillTouch,
                    pillText,
                    pillDot
            );
            new Thread(rootPillTask, "root-pill").start();
        }

        View questionButton = this.toolbar.findViewById(R.id.action_help_button);
        if (questionButton != null) {
            questionButton.setOnClickListener(new ActivityClickListener(this, (byte) 1));
        }

        this.toolbar.setOnMenuItemClickListener(new MainMenuHandler(this));

        MenuItem refreshItem =
                this.toolbar.getMenu().findItem(R.id.action_refresh_updates);
        if (refreshItem != null) {
            // The refresh action belongs only to the section at index 5; selectTab keeps this in
            // step on later switches.
            refreshItem.setVisible(currentTab == 5);
        }

        MenuItem searchItem =
                this.toolbar.getMenu().findItem(R.id.action_search);
        if (searchItem != null) {
            // "simple_mode" defaults to true, so search stays hidden until the preference is
            // explicitly turned off.
            boolean simpleMode = getSharedPreferences("hub_prefs", Context.MODE_PRIVATE)
                    .getBoolean("simple_mode", true);
            searchItem.setVisible(!simpleMode);
        }

        if (this.toolbar != null) {
            this.toolbar.post(new MainTask(this, (byte) 1));
        }

        // Registers the activity-result launcher while the lifecycle is still before STARTED.
        ResultContract activityContract = new ResultContract((byte) 1);
        MainMenuHandler callback = new MainMenuHandler(this);
        ActivityResultRegistry registry = this.resultRegistry;
        // The counter makes each key unique, for example "activity_rq#0" then "activity_rq#1", so
        // two registrations never share a result slot.
        int requestCode = nextRequestCode.getAndIncrement();
        String keyString = "activity_rq#" + requestCode;
        HashMap holderMap = registry.keyToLifecycleContainers;
        LifecycleRegistry lifecycleContainer = this.lifecycleRegistry;
        // Registration is refused once the lifecycle has reached STARTED; the exception names this
        // activity and its current state.
        if (lifecycleContainer.state.compareTo(LifecycleState.STARTED) >= 0) {
            StringBuilder message = new StringBuilder();
            message.append("LifecycleOwner ");
            message.append(this);
            message.append(" is attempting to register while current state is ");
            message.append(lifecycleContainer.state);
            message.append(". LifecycleOwners must call register before they are STARTED.");
            throw new IllegalStateException(message.toString());
        } else {
            registry.registerKey(keyString);
            // An existing ObserverRecord for the key is reused, so the new observer is added to
            // the same record and lifecycle instead of replacing it.
            ObserverRecord observerRecord = (ObserverRecord) holderMap.get(keyString);
            if (observerRecord == null) {
                observerRecord = new ObserverRecord(lifecycleContainer);
            }
            ResultLifecycleObserver resultObserver =
                    new ResultLifecycleObserver(registry, keyString, callback, activityContract);
            observerRecord.lifecycle.addObserver(resultObserver);
            observerRecord.observers.add(resultObserver);
            holderMap.put(keyString, observerRecord);
            this.activityLauncher = new ActivityLauncher(registry, keyString, activityContract, (byte) 0);
            this.navBackController = new NavBackController(
                    this, (byte) 0
            );
            // Both back callbacks are added before selectTab, because selectTab enables or
            // disables navBackController.
            backDispatcher()
                    .addCallback(this, this.navBackController);
            backDispatcher()
                    .addCallback(this, new NavBackController(this));
            ColorScheme.refresh(findViewById(R.id.fragment_container));

            int targetTab;

            // A saved state wins over the launch intent. Both default to tab 0.
            if (savedInstanceState != null) {
                targetTab = savedInstanceState.getInt("state_tab", 0);
            } else {
                targetTab = getIntent().getIntExtra("tab", 0);
            }

            // Clamped to 0 to 7 before indexing SECTION_KEYS. For example, an extra of 9 selects 7
            // and -2 selects 0.
            if (targetTab < 0) {
                targetTab = 0;
            }

            selectTab(Math.min(targetTab, 7));
            applyAccentColors();

            // An empty stored value never equals the literal, so a first run always posts MainTask
            // code 0. Later runs post it only when the stored string differs.
            if (!"0.19.40".equals(
                    getSharedPreferences("hub_prefs", Context.MODE_PRIVATE)
                            .getString("tutorial_seen_version", ""))) {
                this.toolbar.post(new MainTask(this, (byte) 0));
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Without a "tab" extra the current tab is re-selected, which still re-runs the fragment
        // transaction and refreshes colours.
        int incomingTab = intent.getIntExtra("tab", currentTab);

        if (incomingTab < 0) {
            incomingTab = 0;
        }

        selectTab(Math.min(incomingTab, 7));
    }

    @Override
    public final void onPause() {
        // The paused flag is set before flush, and both happen before super.onPause.
        ActivityState.paused = true;
        ActivityState.flush();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The sync task is handed to the SiteSync executor at most once per pending flag. The flag
        // is cleared even if scheduling throws.
        if (Haptics.syncPending) {
            try {
                Context applicationContext = getApplicationContext();
                SiteSync.executor.execute(new DispatchTask(applicationContext, null, (byte) 7));
            } catch (Throwable ignored) {
            }
            Haptics.syncPending = false;
        }
        // The refresh rate is raised only when the display already reports 90 Hz or more. A failed
        // lookup falls back to 60, which skips the change.
        if (!"reduced".equals(Haptics.animationMode(this))) {
            float refreshRate;
            try {
                refreshRate = getSystemService(WindowManager.class)
                        .getDefaultDisplay().getRefreshRate();
            } catch (Throwable ignored) {
                refreshRate = 60f;
            }
            if (refreshRate >= 90f) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                float windowRate = getWindow()
                        .getWindowManager()
                        .getDefaultDisplay()
                        .getRefreshRate();
                if (windowRate > 0f) {
                    layoutParams.preferredRefreshRate = windowRate;
                    getWindow().setAttributes(layoutParams);
                }
            }
        }
        applyAccentColors();
        // Same guard as armSplash. The arm task is posted 250 ms after resume only while a shown
        // splash is still unarmed.
        if (!splashShown || splashArmed || splashView == null) {
            return;
        }
        MainTask armTask = new MainTask(this, (byte) 2);
        splashView.postDelayed(armTask, 250L);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate when the activity is recreated.
        outState.putInt("state_tab", currentTab);
    }

    /**
     * Recomputes every accent-driven colour from preferences and the current tab. It is called on
     * create, on resume and after each tab switch, so it must be safe to call repeatedly.
     */
    public final void applyAccentColors() {

        boolean materialYou = CornerSize.isDynamic(this);
        int selectedAccent =
                AccentNames.resolveAccent(
                        Prefs.of(this),
                        materialYou
                );

        // Zero means "no accent". The order tried is the stored preference, then the palette from
        // ThemeReader (only while "polyqon_sync" is on, default true), then the theme's
        // colorPrimary, then the fixed fallback.
        if (selectedAccent == 0 &&
                getSharedPreferences(
                        "hub_prefs",
                        Context.MODE_PRIVATE
                ).getBoolean(
                        "polyqon_sync",
                        true
                )) {

            PolyqonPalette polyqonPalette =
                    ThemeReader.readPalette(this);

            if (polyqonPalette != null &&
                    polyqonPalette.accent != 0) {
                selectedAccent =
                        polyqonPalette.accent;
            }
        }

        if (selectedAccent == 0) {
            Integer primaryAttribute =
                    Prefs.resolveColor(
                            this,
                            R.attr.colorPrimary
                    );

            selectedAccent =
                    primaryAttribute != null
                            ? primaryAttribute
                            : 0xFF3787FF;
        }
        accentColor = selectedAccent;
        // Secondary sections reuse dock entry 4's colour. For example, currentTab 6 gives min(6,
        // 4) = 4.
        int activeTab = Math.max(0, Math.min(4, Math.min(currentTab, 4)));
        int activeTabColor = getColor(HubDockView.tabAccentRes[activeTab]);
        if (dockView != null) {
            dockView.setAccent(activeTabColor);
        }

        MaterialCardView bottomNavCard = findViewById(R.id.bottom_nav_card);
        if (bottomNavCard != null) {
            int surfaceFallback = 0xFF10131C;
            int surfaceColor = Prefs.resolveColor(
                    bottomNavCard.getContext(),
                    R.attr.colorSurface,
                    surfaceFallback
            );
            // The card background is the surface colour tinted 20% toward the tab accent.
            float accentMix = Math.max(0.0f, Math.min(1.0f, 0.20f));
            // Per channel, 20% accent and 80% surface. For example, an accent red of 200 over a
            // surface red of 16 gives 200 × 0.2 + 16 × 0.8 = 52.8, which rounds to 53.
            float surfaceWeight = 1.0f - accentMix;
            int mixedRed = Math.round(
                    Color.red(activeTabColor) * accentMix + Color.red(surfaceColor) * surfaceWeight
            );
            int mixedGreen = Math.round(
                    Color.green(activeTabColor) * accentMix + Color.green(surfaceColor) * surfaceWeight
            );
            int mixedBlue = Math.round(
                    Color.blue(activeTabColor) * accentMix + Color.blue(surfaceColor) * surfaceWeight
            );
            bottomNavCard.setCardBackgroundColor(ColorStateList.valueOf(
                    Color.rgb(mixedRed, mixedGreen, mixedBlue)
            ));
            // Stroke alpha is 153 of 255 (60%). The shadows below use 180 and 128.
            bottomNavCard.setStrokeColor(ColorStateList.valueOf(ColorUtils.withAlpha(activeTabColor, 153)));
            float density = bottomNavCard.getResources().getDisplayMetrics().density;
            bottomNavCard.setCardElevation(12f * density);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                bottomNavCard.setOutlineSpotShadowColor(ColorUtils.withAlpha(activeTabColor, 180));
                bottomNavCard.setOutlineAmbientShadowColor(ColorUtils.withAlpha(activeTabColor, 128));
            }
        }

        // A nonzero custom "primary" colour overrides the accent, dock, card stroke and shadows
        // chosen above. Custom "surface" and "bg" colours apply only when they are nonzero too.
        int mixedPrimary = Haptics.customColor(this, "primary");
        if (mixedPrimary != 0) {
            int mixedBackground = Haptics.customColor(this, "bg");
            int mixedSurface = Haptics.customColor(this, "surface");
            Haptics.customColor(this, "line");
            accentColor = mixedPrimary;
            if (dockView != null) {
                dockView.setAccent(mixedPrimary);
            }
            if (bottomNavCard != null) {
                if (mixedSurface != 0) {
                    bottomNavCard.setCardBackgroundColor(ColorStateList.valueOf(mixedSurface));
                }
                bottomNavCard.setStrokeColor(ColorStateList.valueOf(Color.argb(
                        153,
                        Color.red(mixedPrimary),
                        Color.green(mixedPrimary),
                        Color.blue(mixedPrimary)
                )));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    bottomNavCard.setOutlineSpotShadowColor(Color.argb(
                            180,
                            Color.red(mixedPrimary),
                            Color.green(mixedPrimary),
                            Color.blue(mixedPrimary)
                    ));
                    bottomNavCard.setOutlineAmbientShadowColor(Color.argb(
                            128,
                            Color.red(mixedPrimary),
                            Color.green(mixedPrimary),
                            Color.blue(mixedPrimary)
                    ));
                }
            }
            if (toolbar != null && mixedBackground != 0) {
                toolbar.setBackgroundColor(mixedBackground);
            }
            View rootContentView = findViewById(android.R.id.content);
            if (rootContentView != null && mixedBackground != 0) {
                rootContentView.setBackgroundColor(mixedBackground);
            }
        }
        // Runs after accentColor has reached its final value, so the brand mark matches the dock
        // and card.
        styleBrandMark();
        ColorScheme.refresh(findViewById(R.id.fragment_container));
        if (toolbar == null) {
            return;
        }
        // Secondary sections take their title straight from SECTION_TITLES and hide the root pill.
        // Dock sections go through updateToolbarTitle, which shows it again.
        if (currentTab > 4) {
            toolbar.setTitle(SECTION_TITLES[currentTab]);
            toolbar.setTitleTextColor(0xFFE9EEFF);
            setRootPillVisible(false);
            return;
        }
        updateToolbarTitle();
        toolbar.setTitleTextColor(0xFFE9EEFF);
    }

    /**
     * Returns silently when the layout has no brand mark view.
     */
    public final void styleBrandMark() {
        TextView brandMark = findViewById(R.id.brand_mark);
        if (brandMark == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable brandBackground = new GradientDrawable();
        brandBackground.setShape(GradientDrawable.RECTANGLE);
        // Corners are 10 dp. The fill uses the accent at alpha 36 and the stroke at alpha 71.
        brandBackground.setCornerRadius(10f * density);
        brandBackground.setColor(ColorUtils.withAlpha(accentColor, 36));
        // The stroke is at least one pixel. Density 0.75 rounds to 1 and density 2.625 rounds to
        // 3.
        brandBackground.setStroke(
                Math.max(1, Math.round(density)),
                ColorUtils.withAlpha(accentColor, 71)
        );
        brandMark.setBackground(brandBackground);
        brandMark.setTextColor(accentColor);
    }

    /**
     * The title and root pill are left unchanged when the theme does not resolve colorPrimary or
     * colorSecondary.
     */
    public final void updateToolbarTitle() {
        if (toolbar == null) {
            return;
        }
        TypedValue primaryAttribute = new TypedValue();
        TypedValue secondaryAttribute = new TypedValue();
        boolean primaryFound =
                getTheme()
                        .resolveAttribute(
                                R.attr.colorPrimary,
                                primaryAttribute,
                                true
                        );
        if (!primaryFound) {
            return;
        }
        boolean secondaryFound =
                getTheme()
                        .resolveAttribute(
                                R.attr.colorSecondary,
                                secondaryAttribute,
                                true
                        );
        if (!secondaryFound) {
            return;
        }
        // Tabs 5 to 7 hide the root pill and tabs 0 to 4 show it, so the pill follows whichever
        // section is current.
        if (currentTab > 4) {
            toolbar.setTitle(SECTION_TITLES[currentTab]);
            toolbar.setTitleTextColor(
                    0xFFE9EEFF
            );
            setRootPillVisible(false);
            return;
        }
        setRootPillVisible(
                true
        );
        String title = getString(SECTION_TITLES[currentTab]);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(
                0xFFE9EEFF
        );
    }

    // Walks the view tree (up to 24 levels deep) and gives every card except the app bar a tinted shadow.
    public final void tintCardShadows(View view, int shadowColor, int depth) {
        // The depth counter bounds the recursion; a caller starting at 0 reaches 25 levels of
        // nesting at most.
        if (view == null || depth > 24) {
            return;
        }
        if (view instanceof MaterialCardView) {
            MaterialCardView card = (MaterialCardView) view;
            if (card.getId() != R.id.app_bar) {
                // Elevation is 7 dp. The shadow colours need API 28, so earlier versions only get
                // the elevation.
                card.setCardElevation(7.0f * getResources().getDisplayMetrics().density);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    card.setOutlineAmbientShadowColor(shadowColor);
                    card.setOutlineSpotShadowColor(shadowColor);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tintCardShadows(group.getChildAt(i), shadowColor, depth + 1);
            }
        }
    }

    public final void updateThemeGlyph(ThemeIconButton button) {
        // Three glyphs: one for "theme_mode" 1, one for 2, and a third for every other value,
        // including the default 0.
        int themeMode = getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getInt("theme_mode", 0);
        if (themeMode == 1) {
            button.setGlyph("\u2600\ufe0f");
        } else if (themeMode == 2) {
            button.setGlyph("\ud83c\udf19");
        } else {
            button.setGlyph("\ud83d\udd01");
        }
    }

    /**
     * Expects tab in the range 0 to 7, because it indexes SECTION_KEYS directly, and a non-null
     * toolbar. onCreate and onNewIntent clamp before calling.
     */
    public final void selectTab(int tab) {
        this.toolbar.post(new MainTask(this, (byte) 3));
        // Recorded before currentTab changes; the dock uses it to tell a real switch from a
        // re-selection.
        boolean tabChanged = currentTab != tab;
        currentTab = tab;
        FragmentHost manager = ((ActivityHost) this.fragments.host).fragmentManager;
        TransactionBuilder transaction = new TransactionBuilder(manager);
        transaction.reorderingAllowed = true;
        String[] keys = SECTION_KEYS;
        // Section fragments are found by tag. A fragment is created only the first time its tab is
        // shown, and later switches show the existing instance again.
        BaseFragment existing = manager.findByTag(keys[tab]);
        FragmentHost transactionManager = transaction.manager;
        if (existing == null) {
            BaseFragment created;
            switch (tab) {
                case 1:
                    created = new AppearanceFragment();
                    break;
                case 2:
                    created = new PlaygroundFragment();
                    break;
                case 3:
                    created = new ToolsFragment();
                    break;
                case 4:
                    created = new MoreFragment();
                    break;
                case 5:
                    created = new UpdatesFragment();
                    break;
                case 6:
                    created = new ActivityFragment();
                    break;
                case 7:
                    created = new SettingsFragment();
                    break;
                default: {
                    created = new SiteFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("sitePath", "index.html");
                    // Arguments are set only while the new fragment has no saved-state manager
                    // attached; otherwise the switch is abandoned through StateErrors.
                    FragmentHost attachedManager = created.fragmentManager;
                    if (attachedManager != null && attachedManager.isStateSaved()) {
                        StateErrors.fail("Fragment already added and state has been saved");
                        return;
                    }
                    created.arguments = arguments;
                    break;
                }
            }
            transaction.add(R.id.fragment_container, created, keys[tab]);
        } else {
            FragmentHost attachedManager = existing.fragmentManager;
            if (attachedManager != null && attachedManager != transactionManager) {
                throw new IllegalStateException("Cannot show Fragment attached to a different FragmentManager. Fragment "
                        + existing.toString() + " is already attached to a FragmentManager.");
            }
            // Op 5 shows the fragment.
            transaction.addOp(new FragmentOp(5, existing));
        }
        // Every other existing section is hidden in the same transaction, so exactly one section
        // fragment stays visible.
        for (int other = 0; other < 8; other++) {
            if (other != tab) {
                BaseFragment otherFragment = manager.findByTag(keys[other]);
                if (otherFragment != null) {
                    FragmentHost attachedManager = otherFragment.fragmentManager;
                    if (attachedManager != null && attachedManager != transactionManager) {
                        throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
                                + otherFragment.toString() + " is already attached to a FragmentManager.");
                    }
                    // Op 4 hides the fragment.
                    transaction.addOp(new FragmentOp(4, otherFragment));
                }
            }
        }
        // With state already saved the transaction goes through commit(true, true) and the
        // entrance animation is skipped. Otherwise it runs at once through execSingle, so the
        // fragment lookups below see the new state.
        boolean stateSaved = manager.isStateSaved();
        if (stateSaved) {
            transaction.commit(true, true);
        } else {
            if (transaction.addToBackStack) {
                StateErrors.fail("This transaction is already being added to the back stack");
                return;
            }
            transactionManager.execSingle(transaction, false);
        }
        if (!stateSaved) {
            BaseFragment shown = manager.findByTag(keys[tab]);
            if (shown != null) {
                View shownView = shown.rootView;
                if (shownView != null) {
                    String motionMode = Haptics.animationMode(this);
                    // Any running animation is cancelled first. In reduced mode the view then
                    // snaps to rest values, which undoes a half-finished earlier entrance.
                    shownView.animate().cancel();
                    if ("reduced".equals(motionMode)) {
                        shownView.setAlpha(1.0f);
                        shownView.setScaleX(1.0f);
                        shownView.setScaleY(1.0f);
                        shownView.setTranslationY(0.0f);
                    } else {
                        // The entrance starts invisible, at 97% scale, 10 dp lower (30 px at
                        // density 3), and springs back to rest.
                        float density = getResources().getDisplayMetrics().density;
                        shownView.setAlpha(0.0f);
                        shownView.setScaleX(0.97f);
                        shownView.setScaleY(0.97f);
                        shownView.setTranslationY(density * 10.0f);
                        Haptics.animateSpring(shownView, SpringAnimation.TRANSLATION_Y, 0.0f, 0.74f, 0L);
                        Haptics.animateSpring(shownView, SpringAnimation.SCALE_X, 1.0f, 0.74f, 0L);
                        Haptics.animateSpring(shownView, SpringAnimation.SCALE_Y, 1.0f, 0.74f, 0L);
                        Haptics.animateSpring(shownView, SpringAnimation.ALPHA, 1.0f, 1.0f, 0L);
                    }
                }
            }
        }
        MenuItem refreshItem;
        if (this.toolbar == null) {
            refreshItem = null;
        } else {
            refreshItem = this.toolbar.getMenu().findItem(R.id.action_refresh_updates);
        }
        if (refreshItem != null) {
            refreshItem.setVisible(tab == 5);
        }
        // Tabs 5 to 7 keep dock entry 4 highlighted.
        int dockIndex = Math.min(tab, 4);
        if (dockView != null) {
            dockView.selectTab(dockIndex, tabChanged);
        }
        applyAccentColors();
        // Secondary sections show a tinted back arrow and enable navBackController. Dock sections
        // remove the arrow and disable it, so back presses there skip that callback.
        if (tab > 4) {
            this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            if (this.toolbar.getNavigationIcon() != null) {
                this.toolbar.getNavigationIcon().mutate().setTint(0xFFE9EEFF);
            }
            this.toolbar.setNavigationContentDescription(R.string.action_back_more);
            this.toolbar.setNavigationOnClickListener(new ActivityClickListener(this, (byte) 0));
            navBackController.setEnabled(true);
        } else {
            this.toolbar.setNavigationIcon(null);
            this.toolbar.setNavigationContentDescription(null);
            this.toolbar.setNavigationOnClickListener(null);
            navBackController.setEnabled(false);
        }
        ColorScheme.refresh(findViewById(R.id.fragment_container));
        // onTabSelected fires only after the transaction, colours and toolbar are settled, and only
        // when the fragment is actually visible.
        if (!stateSaved) {
            BaseFragment shown = manager.findByTag(keys[tab]);
            if (shown instanceof FilterHost && shown.isVisible()) {
                ((FilterHost) shown).onTabSelected();
            }
        }
    }

    public final void setRootPillVisible(boolean visible) {
        if (toolbar == null) {
            return;
        }
        View pill = toolbar.findViewById(R.id.action_root_pill);
        if (pill == null) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Visibility is written only on a change, which avoids redundant layout requests when
        // called on every colour pass.
        if (pill.getVisibility() != visibility) {
            pill.setVisibility(visibility);
        }
    }

    /**
     * Does nothing unless a splash was shown and has not been armed yet, so repeated calls from
     * onResume are harmless.
     */
    public final void armSplash() {
        if (!splashShown || splashArmed || splashView == null) {
            return;
        }

        splashArmed = true;

        if (splashStartTime >= 0L) {
            splashView.startTime = splashStartTime;
            splashView.drawStarted = false;
            splashView.invalidate();
        }

        // The finish callback and the motion setting are attached before drawStarted is set, so the
        // overlay has both by the time it draws.
        splashView.endCallback =
                new DispatchTask(this, splashView, (byte) 1);

        splashView.reducedMotion = reducedMotion;

        splashView.drawStarted = true;

        Log.i("BoltSplash", "armed");

        splashView.invalidate();
    }

}

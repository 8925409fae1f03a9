/*
 * Builds a five-tab navigation row in code and draws a rounded highlight behind the selected tab.
 * buildTabs creates each tab's icon and label. onSizeChanged computes the tab width, shrinks all
 * labels to one shared text size and places the highlight. selectTab moves the highlight either at
 * once or through a new SpringAnimation. refreshColors recolors the icons, labels, highlight and
 * ripples from selectedIndex and the optional accent override, so it must run after either one
 * changes. The three static arrays are indexed by tab position and must match the five slots of
 * the view arrays.
 */
package com.dralenia.hub.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenia.hub.R;

import unnamed.Analytics;
import unnamed.Haptics;
import unnamed.DockIndicatorProperty;
import unnamed.TabClickListener;
import unnamed.TabSelectionListener;
import unnamed.TargetTask;
import unnamed.ColorUtils;

import androidx.dynamicanimation.animation.SpringAnimation;

public class HubDockView extends FrameLayout {
    public int accentColor;
    public SpringAnimation indicatorAnimator;
    /**
     * buildTabs fills all five slots before the first refreshColors call, which reads every entry.
     */
    public final ImageView[] icons = new ImageView[5];
    public final TextView[] labels = new TextView[5];
    public final LinearLayout[] tabs = new LinearLayout[5];
    public final GradientDrawable indicatorDrawable = new GradientDrawable();
    /**
     * Handed to each new SpringAnimation created in selectTab.
     */
    public final DockIndicatorProperty indicatorProperty = new DockIndicatorProperty((byte) 1);
    public TabSelectionListener tabListener;
    public int selectedIndex = 0;
    /**
     * Stays 0 until the first size change. selectTab and onDraw treat a value that is not positive
     * as not yet laid out.
     */
    public float tabWidth = 0.0f;
    public int tabGap = 0;
    /**
     * The highlight's left edge in pixels, always measured from the view's left side, even in
     * right-to-left layouts.
     */
    public float indicatorX = 0.0f;

    public HubDockView(Context context) {
        super(context);
        buildTabs();
    }

    public HubDockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildTabs();
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public final void buildTabs() {
        setWillNotDraw(false);
        // The same gap that onSizeChanged recomputes; four gaps separate the five tabs.
        this.tabGap = Math.round(dpToPx(2.0f));
        // Shape 0 is a rectangle, which the corner radius turns into a rounded pill.
        this.indicatorDrawable.setShape(GradientDrawable.RECTANGLE);
        this.indicatorDrawable.setCornerRadius(dpToPx(16.0f));
        LinearLayout navRow = new LinearLayout(getContext());
        // A horizontal row (0) with vertically centered children (16).
        navRow.setOrientation(LinearLayout.HORIZONTAL);
        navRow.setGravity(Gravity.CENTER_VERTICAL);
        navRow.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 5; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            // A vertical stack (1) centered horizontally (1), with the icon above the label.
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            tab.setPadding(0, Math.round(dpToPx(6.0f)), 0, Math.round(dpToPx(6.0f)));
            tab.setClickable(true);
            tab.setFocusable(true);
            // Width 0 with weight 1 gives every tab an equal share of the space left after the
            // margins, which matches the tabWidth formula in onSizeChanged.
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            if (i > 0) {
                // Only the tabs after the first get a start margin, so there are exactly four
                // gaps.
                tabParams.setMarginStart(this.tabGap);
            }
            tab.setLayoutParams(tabParams);

            ImageView icon = new ImageView(getContext());
            icon.setImageResource(tabIconRes[i]);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    Math.round(dpToPx(21.0f)),
                    Math.round(dpToPx(21.0f))
            );
            icon.setLayoutParams(iconParams);
            // Decorative: the tab's label already names it.
            icon.setContentDescription(null);
            tab.addView(icon);

            TextView label = new TextView(getContext());
            label.setText(tabLabelRes[i]);
            // Unit 2 is sp. This is the starting size, which onSizeChanged may shrink.
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
            Typeface labelTypeface;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                labelTypeface = Typeface.create(Typeface.SANS_SERIF, 600, false);
            } else {
                // Style 1 is bold sans-serif.
                labelTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            }
            label.setTypeface(labelTypeface);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            // With single-line text and no ellipsis, overflowing text would be cut off, which is
            // why onSizeChanged shrinks the labels until they fit.
            label.setEllipsize(null);
            label.setIncludeFontPadding(false);
            label.setPadding(Math.round(dpToPx(1.0f)), 0, Math.round(dpToPx(1.0f)), 0);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f, getResources().getDisplayMetrics()))
            );
            labelParams.topMargin = Math.round(dpToPx(2.0f));
            label.setLayoutParams(labelParams);
            tab.addView(label);

            // Each listener carries this view and the tab's index.
            tab.setOnClickListener(new TabClickListener(this, i));
            this.icons[i] = icon;
            this.labels[i] = label;
            this.tabs[i] = tab;
            navRow.addView(tab);
        }
        addView(navRow, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Applies the colors for the initial selection, index 0.
        refreshColors();
    }

    public final void selectTab(int tab, boolean animate) {
        // Out-of-range indices are clamped: 7 selects tab 4 and -1 selects tab 0.
        int idx = Math.max(0, Math.min(4, tab));
        this.selectedIndex = idx;
        refreshColors();
        if (this.tabWidth <= 0.0f) {
            // Not laid out yet; retry once sizes are known
            post(new TargetTask(this, (byte) 15));
            return;
        }
        // Layout direction 1 is right-to-left, where logical tab 0 is the rightmost slot, so index
        // 1 maps to visual slot 3.
        int visualIndex = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 4 - idx : idx;
        // With tabWidth 211.2 and a gap of 6, tab 2 lands at 434.4 pixels.
        float targetX = (this.tabWidth + this.tabGap) * visualIndex;
        if (this.indicatorAnimator != null) {
            this.indicatorAnimator.cancel();
        }
        // The highlight animates only when animate is true, Analytics.animationsEnabled() returns
        // true and the motion preference is not "reduced". Otherwise it jumps straight to targetX
        // and a redraw is requested.
        if (animate && Analytics.animationsEnabled() && !"reduced".equals(Haptics.animationMode(getContext()))) {
            this.indicatorAnimator = new SpringAnimation(this, indicatorProperty, targetX);
            this.indicatorAnimator.getSpring().setDampingRatio(0.9f);
            this.indicatorAnimator.getSpring().setStiffness(500.0f);
            this.indicatorAnimator.start();
        } else {
            this.indicatorX = targetX;
            invalidate();
        }
    }

    public final void refreshColors() {
        // An accentColor of 0 means no override, so the selected tab's own color from tabAccentRes
        // is used. Passing 0 to setAccent therefore restores the per-tab colors.
        int accent = this.accentColor != 0 ? this.accentColor : getContext().getColor(tabAccentRes[this.selectedIndex]);
        int indicatorFill = ColorUtils.withAlpha(accent, 74);
        this.indicatorDrawable.setColor(indicatorFill);
        this.indicatorDrawable.setStroke(Math.max(1, Math.round(dpToPx(1.0f))), ColorUtils.withAlpha(accent, 158));
        for (int i = 0; i < this.icons.length; i++) {
            int base = getContext().getColor(tabAccentRes[i]);
            // The selected tab keeps its color unchanged, while the other tabs' colors pass
            // through ColorUtils.withAlpha with 204.
            int col = i == this.selectedIndex ? base : ColorUtils.withAlpha(base, 204);
            this.icons[i].setImageTintList(ColorStateList.valueOf(col));
            this.labels[i].setTextColor(col);
            // The selected state follows selectedIndex so that state-based drawables can react to
            // it.
            this.tabs[i].setSelected(i == this.selectedIndex);
            LinearLayout tab = this.tabs[i];
            GradientDrawable rippleBackground = new GradientDrawable();
            rippleBackground.setShape(GradientDrawable.RECTANGLE);
            rippleBackground.setCornerRadius(dpToPx(16.0f));
            // A new ripple and rounded background are built for every tab on each call, with the
            // ripple color derived from the current accent. The null second argument means there
            // is no separate mask drawable.
            RippleDrawable ripple = new RippleDrawable(
                    ColorStateList.valueOf(ColorUtils.withAlpha(accent, 51)), null, rippleBackground
            );
            tab.setBackground(ripple);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Skipped until tabWidth is known. The highlight spans the full height and one tab width,
        // starting at indicatorX.
        if (this.tabWidth > 0.0f) {
            int left = Math.round(this.indicatorX);
            int right = Math.round(this.indicatorX + this.tabWidth);
            int height = getHeight();
            this.indicatorDrawable.setBounds(left, 0, right, height);
            this.indicatorDrawable.draw(canvas);
        }
        // The children are drawn afterwards in dispatchDraw, so the highlight stays behind the
        // icons and labels.
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.tabGap = Math.round(dpToPx(2.0f));
        // A width of 1080 at density 2.75 gives a gap of round(5.5) = 6 and a tabWidth of (1080 -
        // 24) / 5 = 211.2.
        this.tabWidth = (w - this.tabGap * 4.0f) / 5.0f;
        if (this.tabWidth > 0.0f) {
            // Shrink labels until each fits its tab, then use the smallest size for all
            float sharedLabelSize = 11.0f;
            for (TextView label : this.labels) {
                if (label == null) continue;
                float textSize = 11.0f;
                // Steps down by 0.25sp from 11. If 8.25 still overflows, the loop exits at 8.0
                // without measuring it, so 8sp is the floor.
                while (textSize > 8.0f) {
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    float availableTextWidth = this.tabWidth - (label.getPaddingLeft() + label.getPaddingRight());
                    float textWidth = label.getPaint().measureText(String.valueOf(label.getText()));
                    if (textWidth <= availableTextWidth) break;
                    textSize -= 0.25f;
                }
                // The smallest size any label needed is applied to all five labels so they match.
                sharedLabelSize = Math.min(sharedLabelSize, textSize);
            }
            for (TextView label : this.labels) {
                if (label != null) {
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sharedLabelSize);
                }
            }
        }
        int index = this.selectedIndex;
        int visualIndex = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 4 - index : index;
        // Set directly without animation, so a resize always snaps the highlight under the
        // selected tab.
        this.indicatorX = (this.tabWidth + this.tabGap) * visualIndex;
        invalidate();
    }

    public void setAccent(int accent) {
        // Recolors at once, and every later refreshColors call also reads this value.
        this.accentColor = accent;
        refreshColors();
    }

    public void setOnTabSelectedListener(TabSelectionListener listener) {
        this.tabListener = listener;
    }

    public static final int[] tabIconRes = {R.drawable.ic_home, R.drawable.ic_palette, R.drawable.ic_playground, R.drawable.ic_tools, R.drawable.ic_more};
    public static final int[] tabLabelRes = {R.string.nav_home, R.string.nav_appearance, R.string.nav_playground, R.string.nav_tools, R.string.nav_more};
    /**
     * Position i pairs with icon i and label i. refreshColors uses this array both for the per-tab
     * tint and for the default accent.
     */
    public static final int[] tabAccentRes = {R.color.uf_accent, R.color.uf_purple, R.color.uf_cyan, R.color.uf_green, R.color.uf_gold};
}

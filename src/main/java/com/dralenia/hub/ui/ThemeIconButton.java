/*
 * A square button of fixed size that shows a single text glyph on a rounded, translucent
 * background and shrinks slightly while pressed. Its colors are chosen once, at construction, from
 * the night-mode bits of the configuration. The press feedback is a scale animation started from
 * onTouchEvent.
 */
package com.dralenia.hub.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.Analytics;
import unnamed.ColorUtils;

public final class ThemeIconButton extends FrameLayout {
    /**
     * One instance shared by every button for both the press and the release animations.
     */
    public static final PathInterpolator pressInterpolator = new PathInterpolator(0.2f, 0.8f, 0.2f, 1.0f);
    public final TextView glyphView;

    public ThemeIconButton(Context context) {
        this(context, null);
    }

    public ThemeIconButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.glyphView = new TextView(context);
        this.glyphView.setGravity(Gravity.CENTER);
        this.glyphView.setIncludeFontPadding(false);
        this.glyphView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.glyphView.setTypeface(Typeface.DEFAULT);
        addView(this.glyphView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setClickable(true);
        setFocusable(true);

        // Mask 48 isolates the night-mode bits, and 32 means night mode is on. The result is read
        // only here, so a mode change takes effect only when the view is built again.
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDark = nightMode == Configuration.UI_MODE_NIGHT_YES;

        int fillColor = isDark ? -14405556 : -1775118;
        int glyphColor = isDark ? -854529 : -14935010;

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(12.0f * getResources().getDisplayMetrics().density);
        background.setColor(ColorUtils.withAlpha(fillColor, 140));
        // The stroke is at least 1 pixel wide and drawn in color 0, which is fully transparent.
        background.setStroke(Math.max(1, Math.round(1.0f * getResources().getDisplayMetrics().density)), Color.TRANSPARENT);
        setBackground(background);

        this.glyphView.setTextColor(glyphColor);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always a fixed 44dp square
        int size = Math.round(44.0f * getResources().getDisplayMetrics().density);
        // Both specs are EXACTLY, so the parent's specs are ignored; at density 3 the
        // button is 132 pixels on each side.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Action 0 is a press (down), which shrinks the button to 92%.
            case MotionEvent.ACTION_DOWN:
                animateScale(0.92f);
                break;
            // Release (1) and cancel (3) both restore full size; moves leave the scale unchanged.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateScale(1.0f);
                break;
        }
        // The superclass still handles the event, so clicks keep working.
        return super.onTouchEvent(event);
    }

    public final void animateScale(float scale) {
        // Canceling first lets a quick release take over an unfinished press animation, continuing
        // from the current scale.
        animate().cancel();
        // The duration drops to 0 when Analytics.animationsEnabled() returns false, so the scale
        // then changes at once.
        animate().scaleX(scale).scaleY(scale)
                .setDuration(!Analytics.animationsEnabled() ? 0L : 180L)
                .setInterpolator(pressInterpolator)
                .start();
    }

    public void setGlyph(CharSequence glyph) {
        this.glyphView.setText(glyph);
    }

    public CharSequence getGlyph() {
        return this.glyphView.getText();
    }

}

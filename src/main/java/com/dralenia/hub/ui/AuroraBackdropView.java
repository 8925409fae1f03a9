/*
 * Paints a full-size backdrop: an opaque theme-background fill with three radial color glows over
 * it. The glow shaders are rebuilt in onSizeChanged from the current width and height, so they use
 * pixel coordinates and are only correct for that size. onDraw just stacks the four paints in a
 * fixed order, and each later layer blends over the earlier ones.
 */
package com.dralenia.hub.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dralenia.hub.R;

import unnamed.ColorUtils;

public class AuroraBackdropView extends View {
    /**
     * Anti-aliased (flag 1). Its color is set once in the constructors, while the other three
     * paints only get shaders in onSizeChanged.
     */
    public final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint purplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AuroraBackdropView(Context context) {
        super(context);
        this.basePaint.setColor(resolveThemeColor(android.R.attr.colorBackground, R.color.uf_bg));
    }

    public AuroraBackdropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.basePaint.setColor(resolveThemeColor(android.R.attr.colorBackground, R.color.uf_bg));
    }

    public static RadialGradient createGlow(int color, float alpha, float centerX, float centerY, float radius) {
        // alpha is a 0..1 fraction scaled to 0..255 and passed with color to ColorUtils.withAlpha to
        // form the center color; for example, 0.40 gives round(102.0) = 102.
        int solid = ColorUtils.withAlpha(color, Math.round(alpha * 255.0f));
        // The edge color 0 fades to fully transparent. The radius is floored at 1 because
        // RadialGradient rejects a radius that is not positive.
        return new RadialGradient(centerX, centerY, Math.max(1.0f, radius), solid, Color.TRANSPARENT, Shader.TileMode.CLAMP);
    }

    public final int resolveThemeColor(int attr, int fallbackColorRes) {
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(attr, tv, true)) {
            int type = tv.type;
            // Only inline color values are accepted. An attribute that resolves to another type,
            // or does not resolve at all, falls through to the fallback resource.
            if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return tv.data;
            }
        }
        return getContext().getColor(fallbackColorRes);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero dimension would give degenerate gradients, so the shaders from the last valid
        // size are kept.
        if (w <= 0 || h <= 0) {
            return;
        }
        int greenColor = getContext().getColor(R.color.uf_green);
        // For a 1000x2000 view the center is (850, 160) and the radius 620. Every radius follows
        // the width only.
        this.greenPaint.setShader(createGlow(greenColor, 0.40f, w * 0.85f, h * 0.08f, w * 0.62f));

        int accentColor = resolveThemeColor(R.attr.colorPrimary, R.color.uf_accent);
        this.accentPaint.setShader(createGlow(accentColor, 0.33f, w * 0.10f, h * 0.85f, w * 0.68f));

        int purpleColor = getContext().getColor(R.color.uf_purple);
        this.purplePaint.setShader(createGlow(purpleColor, 0.27f, w * 0.50f, h * 0.50f, w * 0.50f));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.basePaint);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.greenPaint);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.accentPaint);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.purplePaint);
    }
}

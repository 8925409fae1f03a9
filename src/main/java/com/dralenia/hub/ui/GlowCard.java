/*
 * Draws a rounded card with a blurred colored glow outside its edges, a vertical tinted fill and a
 * thin outline, then lets FrameLayout draw the children on top. The glow is rendered into an
 * offscreen bitmap larger than the view, cached in shadowBitmap; it and the fill gradient are each
 * rebuilt when the view's size changes. setIntensity clears both caches so the next draw
 * rebuilds them with the new alpha. The glow bitmap is drawn at a negative offset, so the parent
 * must not clip it, which onAttachedToWindow arranges.
 */
package com.dralenia.hub.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public final class GlowCard extends FrameLayout {
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Flag 3 combines anti-aliasing with bitmap filtering for drawing the cached glow.
     */
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public LinearGradient fillGradient;
    public int gradientWidth;
    public int gradientHeight;

    public final RectF bounds = new RectF();
    /**
     * Captured at construction. The corner radius and the stroke width scale with it.
     */
    public final float density = getResources().getDisplayMetrics().density;
    public int glowColor = -9466625;
    public float glowInset;

    /**
     * Kept within 0..1 by setIntensity. It scales the glow alpha (up to 170) and the alpha of the
     * fill gradient's top stop (up to 43).
     */
    public float intensity = 1.0f;
    public Bitmap shadowBitmap;

    public GlowCard(Context context) {
        this(context, null);
    }

    public GlowCard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.density * 1.0f);
        // A FrameLayout is flagged as not drawing itself by default, and the framework may then
        // skip draw, losing the glow, fill and outline.
        setWillNotDraw(false);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            // The glow reaches past the card's bounds, so the parent must draw outside its
            // children's rectangles and padding for the glow to show.
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            float radius = 18.0f * this.density;
            Bitmap shadow = this.shadowBitmap;
            // Made again when the card's size no longer matches the bitmap's.
            if (shadow == null || shadow.getWidth() != width + 48 || shadow.getHeight() != height + 48) {
                this.glowInset = 24.0f;
                // The bitmap adds a 24-pixel margin on every side to leave room for the blur; for
                // example, a 200x100 card gets a 248x148 bitmap.
                Bitmap newShadow = Bitmap.createBitmap(width + 48, height + 48, Bitmap.Config.ARGB_8888);
                Canvas shadowCanvas = new Canvas(newShadow);
                Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                shadowPaint.setColor(this.glowColor);
                shadowPaint.setAlpha((int) (intensity * 170.0f));
                shadowPaint.setMaskFilter(new BlurMaskFilter(24.0f, BlurMaskFilter.Blur.NORMAL));

                float inset = this.glowInset;
                // Subtracting -3 adds 3, so the blurred rectangle sits 3 pixels inside the card
                // outline; for a 200x100 card it spans (27, 27) to (221, 121).
                float cutoutInset = inset - -3.0f;
                RectF shadowRect = new RectF(cutoutInset, cutoutInset, (width + inset) + -3.0f, (height + inset) + -3.0f);
                shadowCanvas.drawRoundRect(shadowRect, radius, radius, shadowPaint);

                // Clear the card's own area so only the glow around it remains
                Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                RectF clearRect = new RectF(inset, inset, width + inset, height + inset);
                // In the 200x100 example this clears bitmap coordinates (24, 24) to (224, 124),
                // which line up with the card once the offset below is applied.
                shadowCanvas.drawRoundRect(clearRect, radius, radius, clearPaint);

                this.shadowBitmap = newShadow;
                shadow = newShadow;
            }

            if (shadow != null) {
                // Offsetting by -glowInset puts bitmap pixel (24, 24) at the view's origin, so the
                // cleared hole lies exactly under the card.
                float offset = -this.glowInset;
                canvas.drawBitmap(shadow, offset, offset, this.bitmapPaint);
            }

            this.bounds.set(0.0f, 0.0f, width, height);
            this.fillPaint.setShader(null);

            // Each channel moves 5% from the base constant toward glowColor as base + (glow -
            // base) * 0.05, truncated to an int.
            int mixedColor = Color.rgb(
                    (int) ((Color.red(this.glowColor) - Color.red(-15591905)) * 0.05f + Color.red(-15591905)),
                    (int) ((Color.green(this.glowColor) - Color.green(-15591905)) * 0.05f + Color.green(-15591905)),
                    (int) ((Color.blue(this.glowColor) - Color.blue(-15591905)) * 0.05f + Color.blue(-15591905)));
            this.fillPaint.setColor(mixedColor);

            LinearGradient gradient = this.fillGradient;
            // Rebuilt only when the gradient is missing or the view size differs from the size it
            // was made for. setIntensity also nulls it.
            if (gradient == null || this.gradientWidth != width || this.gradientHeight != height) {
                // The top stop gets alpha (int)(intensity * 43), which is 43 at full intensity and
                // 21 at 0.5. The bottom stop has the same RGB with alpha 0, reached at 60% of the
                // height and clamped below that.
                int topColor = ((int) (intensity * 43.0f)) << 24 | (this.glowColor & 0xFFFFFF);
                int bottomColor = this.glowColor & 0xFFFFFF;
                int[] colors = {topColor, bottomColor};
                float[] positions = {0.0f, 0.6f};
                gradient = new LinearGradient(0.0f, 0.0f, 0.0f, height, colors, positions, Shader.TileMode.CLAMP);
                this.fillGradient = gradient;
                this.gradientWidth = width;
                this.gradientHeight = height;
            }
            this.fillPaint.setShader(gradient);
            canvas.drawRoundRect(this.bounds, radius, radius, this.fillPaint);

            // Keeps glowColor's RGB and replaces the alpha byte with 0xC7.
            int strokeColor = (this.glowColor & 0xFFFFFF) | 0xC7000000;
            this.strokePaint.setColor(strokeColor);
            // Insetting by half the stroke width keeps the centered stroke inside the view; at
            // density 2 the 2-pixel stroke is inset by 1 pixel. bounds is reset earlier in every
            // draw, so the inset never accumulates.
            this.bounds.inset(this.strokePaint.getStrokeWidth() / 2.0f, this.strokePaint.getStrokeWidth() / 2.0f);
            canvas.drawRoundRect(this.bounds, radius, radius, this.strokePaint);
        }
        // Called after the custom painting, so the children appear over the card's background.
        super.draw(canvas);
    }

    public void setIntensity(float intensity) {
        // Clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.
        this.intensity = Math.max(0.0f, Math.min(1.0f, intensity));
        this.fillGradient = null;
        this.shadowBitmap = null;
        invalidate();
    }
}

/*
 * Draws one straight shadow strip between a pivot and a start point. The strip is laid out along
 * the x axis at the edge's length, then rotated and moved into place by a matrix built on the
 * caller's transform. It is filled with a three-stop vertical gradient taken from the painter's
 * shared colours and stops.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class GradientEdgePath extends ShadowOperation {

    public final EdgePoint startPoint;
    public final float pivotX;
    public final float pivotY;

    public GradientEdgePath(EdgePoint edgePoint, float pivotX, float pivotY) {
        this.startPoint = edgePoint;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void draw(Matrix matrix, ShadowPainter shadowPainter, int shadowSize, Canvas canvas) {
        // The width is the distance Math.hypot gives for the two coordinate differences; the next
        // steps make the strip shadowSize tall, spanning from -shadowSize to 0 above the edge
        // line.
        RectF rectF = new RectF(0.0f, 0.0f, (float) Math.hypot(this.startPoint.x - this.pivotX, this.startPoint.y - this.pivotY), 0.0f);
        Matrix transform = this.renderMatrix;
        transform.set(matrix);
        transform.preTranslate(this.pivotX, this.pivotY);
        transform.preRotate(getAngle());
        rectF.bottom += (float) shadowSize;
        rectF.offset(0.0f, -shadowSize);

        // The colours array is static and shared, so every draw overwrites it before building its
        // gradient.
        int[] colors = ShadowPainter.shadowColors;
        colors[0] = shadowPainter.shadowEndColor;
        colors[1] = shadowPainter.shadowMiddleColor;
        colors[2] = shadowPainter.shadowStartColor;
        Paint paint = shadowPainter.shadowPaint;
        float left = rectF.left;
        float top = rectF.top;
        paint.setShader(new LinearGradient(left, top, left, rectF.bottom, colors, ShadowPainter.shadowStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(transform);
        canvas.drawRect(rectF, paint);
        canvas.restore();
    }

    public float getAngle() {
        return (float) Math.toDegrees(Math.atan((this.startPoint.y - this.pivotY) / (this.startPoint.x - this.pivotX)));
    }
}

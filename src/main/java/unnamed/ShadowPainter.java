/*
 * Holds the paints, path and static gradient arrays used to draw shadows; setBaseColor derives
 * three colors from one base color through ColorUtils.setAlphaComponent with 68, 20 and 0, and
 * gives the first to ambientPaint. The static color and stop arrays are shared by every instance.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPainter {
	public int shadowStartColor;
	public int shadowMiddleColor;
	public final Path shadowPath = new Path();
	public int shadowEndColor;
	public final Paint clearPaint = new Paint();
	public final Paint ambientPaint = new Paint();
	public final Paint blurPaint;
	public final Paint shadowPaint;
	public final static int[] shadowColors = new int[3];
	public final static float[] shadowStops = new float[] {0.0F, 0.5F, 1.0F};
	public final static int[] ambientColors = new int[4];
	public final static float[] ambientStops = new float[] {0.0F, 0.0F, 0.5F, 1.0F};
	
	public ShadowPainter() {
		// Starts from opaque black (0xFF000000).
		this.setBaseColor(Color.BLACK);
		this.clearPaint.setColor(Color.TRANSPARENT);
		this.blurPaint = new Paint(Paint.DITHER_FLAG);
		this.blurPaint.setStyle(Paint.Style.FILL);
		// Copies blurPaint, so it inherits the dither flag and the FILL style set just before.
		this.shadowPaint = new Paint(this.blurPaint);
	}
	
	public void setBaseColor(int color) {
		this.shadowStartColor = ColorUtils.setAlphaComponent(color, 68);
		this.shadowMiddleColor = ColorUtils.setAlphaComponent(color, 20);
		this.shadowEndColor = ColorUtils.setAlphaComponent(color, 0);
		this.ambientPaint.setColor(this.shadowStartColor);
	}
}

/*
 * Draws a segmented progress indicator: an IndicatorPainter paints the colored segments held in an
 * IndicatorSpec and the track that fills the space around them. When the drawable's visibility
 * changes, the spec is reset if no animation is running, and its hide state is finished if the
 * drawable is shown with animation. The painter and spec fields are public and must be assigned
 * before draw, setVisible or getIntrinsicHeight runs, since each dereferences them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.Settings;

public final class IndicatorDrawable extends DrawableBase {

  public IndicatorPainter indicatorPainter;
  public IndicatorSpec indicatorSpec;

  public IndicatorDrawable(Context context, IndicatorStyle style) {
    super(context, style);
  }

  // Drawable overrides.
  @Override
  public final void draw(Canvas canvas) {
    // getClipBounds fills clipBounds and returns false when the clip is empty, so drawing stops
    // before any canvas state is saved.
    if (getBounds().isEmpty() || !isVisible() || !canvas.getClipBounds(clipBounds)) {
      // Escape if bounds are empty, clip bounds are empty, or we are not visible.
      return;
    }

    if (animationCallback != null) {
      Settings.Global.getFloat(
          context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
    }
    // Paired with the restore at the end of the method, so the painter's transforms don't leak to
    // the caller's canvas.
    canvas.save();
    indicatorPainter.draw(
        canvas, getBounds(), getProgress(),
        showAnimator != null && showAnimator.isRunning(),
        hideAnimator != null && hideAnimator.isRunning());
    IndicatorStyle style = this.style;
    int trackThickness = style.trackThickness;
    int trackColor = color;
    boolean isCircular = style instanceof IndicatorStyle;
    // The track is drawn in one piece only when it has zero thickness and the style reports no
    // gap; otherwise it is drawn in pieces around the segments.
    boolean drawFullTrack =
        isCircular && trackThickness == 0 && !style.needsGap(false);
    Paint paint = this.paint;
    if (drawFullTrack) {
      // Draw the whole track in one pass.
      indicatorPainter.drawSegment(
          canvas, paint, 0f, 1f, style.trackTint, trackColor, 0);
    } else if (isCircular) {
      // Draw the track before the first segment and after the last one.
      SegmentState segmentLeft = indicatorSpec.segments.get(0);
      // The track runs from 0 to the first segment's start and from the last segment's end to 1.
      // With segments 0.2–0.4 and 0.6–0.8, that gives 0–0.2 and 0.8–1. The segment list must be
      // non-empty here.
      SegmentState segmentTail = indicatorSpec.segments.get(indicatorSpec.segments.size() - 1);
      if (indicatorPainter != null) {
        indicatorPainter.drawSegment(
            canvas,
            paint,
            0f,
            segmentLeft.startFraction,
            style.trackTint,
            trackColor,
            trackThickness);
        indicatorPainter.drawSegment(
            canvas,
            paint,
            segmentTail.endFraction,
            1f,
            style.trackTint,
            trackColor,
            trackThickness);
      } else {
        // Draw a single arc from the end of the last segment around to the start of the first.
        canvas.save();
        canvas.rotate(0f);
        indicatorPainter.drawSegment(
            canvas,
            paint,
            segmentTail.endFraction,
            1f + segmentLeft.startFraction,
            style.trackTint,
            trackColor,
            trackThickness);
        canvas.restore();
      }
    }

    for (int i = 0; i < indicatorSpec.segments.size(); i++) {
      SegmentState segmentState = indicatorSpec.segments.get(i);
      segmentState.scale = computeScale();
      indicatorPainter.activeRotation = segmentState.rotation;
      indicatorPainter.drawIndicator(
          canvas,
          paint,
          segmentState.startFraction,
          segmentState.endFraction,
          Prefs.blendColor(segmentState.color, color),
          segmentState.gapSize,
          segmentState.gapSize,
          segmentState.amplitude,
          segmentState.scale,
          true);
      // Fills the gap between neighbouring segments; in the example above, i = 1 draws the track
      // from 0.4 to 0.6.
      if (i > 0 && !drawFullTrack && isCircular) {
        // Draw the track between this segment and the previous one.
        SegmentState prevSegmentState = indicatorSpec.segments.get(i - 1);
        indicatorPainter.drawSegment(
            canvas,
            paint,
            prevSegmentState.endFraction,
            segmentState.startFraction,
            style.trackTint,
            trackColor,
            trackThickness);
      }
    }
    canvas.restore();
  }

  @Override
  public final boolean setVisible(boolean visible, boolean restart, boolean animate) {
    boolean changed = super.setVisible(visible, restart, animate);
    if (animationCallback != null) {
      Settings.Global.getFloat(context.getContentResolver(),
          Settings.Global.ANIMATOR_DURATION_SCALE,
          1f);
    }

    // With no animation running, the spec is returned to its reset state before the show handling
    // below.
    if (!isRunning()) {
      indicatorSpec.reset();
    }

    if (visible && animate) {
      indicatorSpec.finishHide();
    }
    return changed;
  }


  @Override
  public final int getIntrinsicHeight() {
    return indicatorPainter.getPreferredSize();
  }

  @Override
  public final int getIntrinsicWidth() {
    // -1 tells the framework the drawable has no intrinsic width, so it stretches to whatever
    // bounds it is given.
    return -1;
  }
}

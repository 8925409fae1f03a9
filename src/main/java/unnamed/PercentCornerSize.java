/*
 * Computes a corner radius that scales with the bounds. Equality and the hash are based only on
 * the fraction.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

/** A CornerSize defined as a fraction of the shorter side of the bounds. */
public final class PercentCornerSize implements CornerSize {
  public final float percent;

  public PercentCornerSize(float percent) {
    this.percent = percent;
  }

  @Override
  public float getCornerSize(RectF bounds) {
    // For example, bounds of 100×40 with percent 0.5 give min(100,40)×0.5 = 20.
    return Math.min(bounds.width(), bounds.height()) * percent;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof PercentCornerSize)) return false;
    final PercentCornerSize that = (PercentCornerSize) o;
    return percent == that.percent;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[]{percent});
  }

  @Override
  public String toString() {
    // Truncates toward zero, so 0.125 prints as "12%".
    return ((int) (percent * 100)) + "%";
  }
}

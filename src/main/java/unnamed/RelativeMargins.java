/*
 * Resolves start/end margins into left/right margins, depending on layout direction.
 */
package unnamed;

public final class RelativeMargins {
  public boolean hasExplicitValues;
  public int defaultLeft;
  public int defaultRight;
  public int left;
  public int right;
  public int start;
  public int end;
  public boolean isRtl;

  /**
   * Integer.MIN_VALUE means the side is unset, so the previous left or right value stays. For
   * example, with isRtl true, setRelative(8, MIN_VALUE) sets right to 8 and leaves left unchanged.
   */
  public final void setRelative(final int start, final int end) {
    this.start = start;
    this.end = end;
    hasExplicitValues = true;
    if (isRtl) {
      if (end != Integer.MIN_VALUE) {
        left = end;
      }
      if (start != Integer.MIN_VALUE) {
        right = start;
      }
    } else {
      if (start != Integer.MIN_VALUE) {
        left = start;
      }
      if (end != Integer.MIN_VALUE) {
        right = end;
      }
    }
  }
}

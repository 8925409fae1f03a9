/*
 * An immutable value of four int edge offsets that converts to and from the platform Insets type.
 * The of factory returns the shared NONE instance when all four offsets are zero. equals and
 * hashCode compare field values, so NONE and a separately built all-zero instance still match.
 */
package unnamed;

import android.graphics.Insets;

// immutable int-based edge insets value
public final class EdgeInsets {

  // default instance
  public static final EdgeInsets NONE = new EdgeInsets(0, 0, 0, 0);

  public final int left, top, right, bottom;

  public EdgeInsets(final int left, final int top, final int right, final int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /**
   * of(0, 0, 0, 0) returns NONE itself, while of(0, 8, 0, 0) allocates a new instance.
   */
  public static EdgeInsets of(
      final int left, final int top, final int right, final int bottom) {

    // check if the insets are default
    if (left != 0 || top != 0 || right != 0 || bottom != 0) {
      return new EdgeInsets(left, top, right, bottom);
    }
    return NONE;
  }

  // converts the insets from the platform insets object
  public static EdgeInsets fromInsets(final Insets insets) {
    // Reads the four public fields of the platform Insets, so zero platform insets also map to
    // NONE.
    return of(insets.left, insets.top, insets.right, insets.bottom);
  }

  // converts to an insets instance
  public final Insets toInsets() {
    return InsetsCompat.create(left, top, right, bottom);
  }

  @Override
  public final boolean equals(final Object o) {

    // check if this is the same object passed
    if (this == o) {
      return true;
    }

    // check if the object passed is null
    if (o == null) return false;

    // check if the object doesn't match this class
    if (EdgeInsets.class != o.getClass()) {
      return false;
    }

    final EdgeInsets other = (EdgeInsets) o;

    // check if the object passed is different bottom
    if (bottom != other.bottom) {
      return false;
    }

    // check if the object passed is different left
    if (left != other.left) {
      return false;
    }

    // check if the object passed is different right
    if (right != other.right) {
      return false;
    }

    // check if the object passed has the same top
    return top == other.top;
  }

  @Override
  public final int hashCode() {

    // Combines the fields with multiplier 31 in the order left, top, right, bottom. For example,
    // (1, 2, 3, 4) gives ((1*31+2)*31+3)*31+4 = 31810.
    int result = left;
    result = 31 * result + top;
    result = 31 * result + right;
    return 31 * result + bottom;
  }

  @Override
  public final String toString() {

    // The output starts with the Insets prefix, for example Insets{left=0, top=8, right=0,
    // bottom=0}.
    return "Insets{"
        + "left="
        + left
        + ", top="
        + top
        + ", right="
        + right
        + ", bottom="
        + bottom
        + '}';
  }
}

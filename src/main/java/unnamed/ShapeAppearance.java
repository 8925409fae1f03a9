/*
 * Describes a shape by four corner treatments, four corner sizes and four edge treatments, and
 * tells whether that combination is a plain rounded rectangle. fromAttributes resolves a shape
 * appearance style and an optional overlay from the theme into a builder, reading per-corner
 * family and size values that fall back to shared ones. Variants such as a new corner size are
 * made by copying the fields into a builder through toBuilder. The ShapeProvider methods treat the
 * shape as a single, already normalized, non-empty piece.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ShapeAppearance implements ShapeProvider {
  /**
   * True only when all four corners are RoundedCornerTreatment, all four edges are exactly
   * EdgeTreatment (a subclass fails the getClass test), and all four sizes resolve to one value
   * for these bounds; the default instance qualifies, since every size is 0.
   */
  public boolean isRoundRect(@NonNull RectF bounds) {
    boolean areCornersRounded =
        topRightCorner instanceof RoundedCornerTreatment
            && topLeftCorner instanceof RoundedCornerTreatment
            && bottomRightCorner instanceof RoundedCornerTreatment
            && bottomLeftCorner instanceof RoundedCornerTreatment;

    boolean isCornerSizeSame = true;

    boolean areEdgesStraight =
        leftEdge.getClass().equals(EdgeTreatment.class)
            && rightEdge.getClass().equals(EdgeTreatment.class)
            && topEdge.getClass().equals(EdgeTreatment.class)
            && bottomEdge.getClass().equals(EdgeTreatment.class);

    // Sizes are compared after resolving against bounds, so e.g. 8 px at every corner passes while
    // 8, 8, 8, 12 fails.
    float actualCornerSize = topLeftCornerSize.getCornerSize(bounds);
    isCornerSizeSame &=
        topRightCornerSize.getCornerSize(bounds) == actualCornerSize
            && bottomLeftCornerSize.getCornerSize(bounds) == actualCornerSize
            && bottomRightCornerSize.getCornerSize(bounds) == actualCornerSize;

    return areEdgesStraight && isCornerSizeSame && areCornersRounded;
  }

  public AccentNames topLeftCorner;

  public AccentNames topRightCorner;

  public AccentNames bottomRightCorner;

  public AccentNames bottomLeftCorner;

  public CornerSize topLeftCornerSize;

  public CornerSize topRightCornerSize;

  public CornerSize bottomRightCornerSize;

  public CornerSize bottomLeftCornerSize;

  public EdgeTreatment topEdge;

  public EdgeTreatment rightEdge;

  public EdgeTreatment bottomEdge;

  public EdgeTreatment leftEdge;


  public static ShapeAppearanceBuilder fromAttributes(
      Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    AbsoluteCornerSize defaultCornerSize = new AbsoluteCornerSize(0);
    // Only the style resource ids at indices 0 and 1 are read, and the array is recycled before
    // they are used; 0 means no style was given.
    TypedArray a =
        context.obtainStyledAttributes(attrs, AlertDialogStyleable.SHAPE_ATTRS, defStyleAttr, defStyleRes);
    int shapeAppearanceResId = a.getResourceId(0, 0);
    int shapeAppearanceOverlayResId = a.getResourceId(1, 0);
    a.recycle();
    // Later attribute reads come from a theme built on the base style, so its values apply unless
    // the overlay replaces them.
    context = new ContextThemeWrapper(context, shapeAppearanceResId);
    if (shapeAppearanceOverlayResId != 0) {
      // The force flag is true, so overlay values override those of the base style.
      context.getTheme().applyStyle(shapeAppearanceOverlayResId, true);
    }
    TypedArray ap =
        context.obtainStyledAttributes(
            AlertDialogStyleable.SHAPE_CHILD_ATTRS);
    // fromTypedArray recycles ap, so it must not be used afterwards.
    return fromTypedArray(ap, defaultCornerSize);
  }


  public static ShapeAppearanceBuilder fromTypedArray(
      TypedArray a, AbsoluteCornerSize defaultCornerSize) {
    try {
      // Index 0 is the shared corner family and indices 1 to 4 override single corners; each
      // absent corner takes the shared value.
      int cornerFamily = a.getInt(0, 0);

      int cornerFamilyTopLeft = a.getInt(3, cornerFamily);
      int cornerFamilyTopRight = a.getInt(4, cornerFamily);
      int cornerFamilyBottomRight = a.getInt(2, cornerFamily);
      int cornerFamilyBottomLeft = a.getInt(1, cornerFamily);

      // Sizes follow the same pattern: index 5 is shared, falling back to defaultCornerSize, and
      // indices 6 to 9 are per corner.
      CornerSize cornerSize = readCornerSize(a, 5, defaultCornerSize);
      CornerSize cornerSizeTopLeft = readCornerSize(a, 8, cornerSize);
      CornerSize cornerSizeTopRight = readCornerSize(a, 9, cornerSize);
      CornerSize cornerSizeBottomRight = readCornerSize(a, 7, cornerSize);
      CornerSize cornerSizeBottomLeft = readCornerSize(a, 6, cornerSize);

      // Only corners and corner sizes are assigned here.
      ShapeAppearanceBuilder builder = new ShapeAppearanceBuilder();
      builder.topLeftCorner = Prefs.cornerTreatment(cornerFamilyTopLeft);
      builder.topLeftCornerSize = cornerSizeTopLeft;
      builder.topRightCorner = Prefs.cornerTreatment(cornerFamilyTopRight);
      builder.topRightCornerSize = cornerSizeTopRight;
      builder.bottomRightCorner = Prefs.cornerTreatment(cornerFamilyBottomRight);
      builder.bottomRightCornerSize = cornerSizeBottomRight;
      builder.bottomLeftCorner = Prefs.cornerTreatment(cornerFamilyBottomLeft);
      builder.bottomLeftCornerSize = cornerSizeBottomLeft;
      return builder;
    } finally {
      // Recycled even when a read throws, so the caller gives up the array on every path.
      a.recycle();
    }
  }

  public static CornerSize readCornerSize(
      TypedArray a, int index, CornerSize defaultValue) {
    // peekValue returns null for an absent attribute, which keeps the caller's fallback.
    TypedValue value = a.peekValue(index);
    if (value == null) {
      return defaultValue;
    }
    if (value.type == TypedValue.TYPE_DIMENSION) {
      // A dimension becomes whole pixels for the current display, e.g. 4dp at density 2.5 gives 10
      // px.
      return new AbsoluteCornerSize(
              TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      // A fraction is read against a base of 1, so 50% becomes 0.5; any other value type falls
      // back to defaultValue.
      return new PercentCornerSize(value.getFraction(1.0f, 1.0f));
    }
    return defaultValue;
  }

  public ShapeAppearance() {
    topLeftCorner = new RoundedCornerTreatment();
    topRightCorner = new RoundedCornerTreatment();
    bottomRightCorner = new RoundedCornerTreatment();
    bottomLeftCorner = new RoundedCornerTreatment();
    topLeftCornerSize = new AbsoluteCornerSize(0);
    topRightCornerSize = new AbsoluteCornerSize(0);
    bottomRightCornerSize = new AbsoluteCornerSize(0);
    bottomLeftCornerSize = new AbsoluteCornerSize(0);
    topEdge = new EdgeTreatment((byte) 0);
    rightEdge = new EdgeTreatment((byte) 0);
    bottomEdge = new EdgeTreatment((byte) 0);
    leftEdge = new EdgeTreatment((byte) 0);
  }

  @Override
  @NonNull public ShapeAppearance withCornerSize(float size) {
    // The builder starts with this shape's corner treatments and edges.
    ShapeAppearanceBuilder builder = toBuilder();
    builder.setAllCornerSizes(size);
    return builder.build();
  }

  @Override
  @NonNull public ShapeAppearance withTransform(int[] matrix) {
    // The matrix is ignored and this same instance is returned.
    return this;
  }

  @Override
  @NonNull public ShapeAppearance[] splitIntoShapes() {
    return new ShapeAppearance[] { this };
  }

  @Override
  @NonNull public ShapeAppearance asNormalized() {
    return this;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  @NonNull public String toString() {
    // Lists only the corner sizes, clockwise from top left.
    return "[" + topLeftCornerSize + ", " + topRightCornerSize + ", " + bottomRightCornerSize + ", " + bottomLeftCornerSize + "]";
  }

  @NonNull
  public ShapeAppearanceBuilder toBuilder() {
    // Copies references, so the builder shares these treatment and size objects with this shape.
    ShapeAppearanceBuilder builder = new ShapeAppearanceBuilder(0);
    builder.topLeftCorner = topLeftCorner;
    builder.topRightCorner = topRightCorner;
    builder.bottomRightCorner = bottomRightCorner;
    builder.bottomLeftCorner = bottomLeftCorner;
    builder.topLeftCornerSize = topLeftCornerSize;
    builder.topRightCornerSize = topRightCornerSize;
    builder.bottomRightCornerSize = bottomRightCornerSize;
    builder.bottomLeftCornerSize = bottomLeftCornerSize;
    builder.topEdge = topEdge;
    builder.rightEdge = rightEdge;
    builder.bottomEdge = bottomEdge;
    builder.leftEdge = leftEdge;
    return builder;
  }

  // Leaves every corner and edge unset.
  public ShapeAppearance(int unused) {}
}

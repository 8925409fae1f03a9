/*
 * Captures a host object and two resource ids from styled attributes at construction and exposes
 * them as final fields, together with an empty SparseArray.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.SparseArray;

// holds the host and two resource ids read from the styled attributes
public final class StyleAttributes {

  // an initially empty sparse array
  public final SparseArray viewCache = new SparseArray();

  // the host passed in on construction
  public final EndIconHost themeSource;

  // the resource id read from attribute index 28
  public final int styleId;

  // the resource id read from attribute index 53
  public final int titleId;

  /**
   * The reader's array field is cast to TypedArray, so it must hold one. getResourceId yields 0 at
   * index 28 or 53 when that attribute has no resource.
   */
  public StyleAttributes(final EndIconHost themeSource, final AttributeReader attributes) {

    // set the theme source of the attributes
    this.themeSource = themeSource;

    // get the typed array wrapped by the attributes
    TypedArray array = (TypedArray) attributes.array;

    // set the style resource id from our attributes
    this.styleId = array.getResourceId(28, 0);

    // set the title resource id from our attributes
    this.titleId = array.getResourceId(53, 0);
  }
}

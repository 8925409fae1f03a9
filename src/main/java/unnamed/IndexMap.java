/*
 * Builds the static INDEX_MAP once at class load, sized by a three-entry copy of
 * IndexDefaults.DEFAULT_INDEXES.
 */
package unnamed;

public abstract class IndexMap {
  public static final int[] INDEX_MAP;

  static {
    int[] rot0 = new int[3];
    System.arraycopy(IndexDefaults.DEFAULT_INDEXES, 0, rot0, 0, 3);
    int[] map = new int[rot0.length];
    // Only the first entry is mapped; the others stay 0.
    try {
      map[0] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    INDEX_MAP = map;
  }
}

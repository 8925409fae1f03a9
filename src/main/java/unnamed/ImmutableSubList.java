/*
 * A read-only view over a range of another immutable list that translates indexes by a fixed
 * offset without copying elements.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class ImmutableSubList extends AbstractImmutableList implements RandomAccess {

  public final AbstractImmutableList source;
  public final int offset;
  public final int size;

  public ImmutableSubList(AbstractImmutableList source, int fromIndex, int toIndex) {
    super(0);
    this.source = source;
    this.offset = fromIndex;

    // Bounds are checked against the source size, so the range may cover the whole source but
    // never extend past it.
    AccentNames.checkRange(fromIndex, toIndex, source.size());
    this.size = toIndex - fromIndex;
  }

  @Override
  public int size() {
    return this.size;
  }

  @Override
  public Object get(int i) {
    if (i >= 0 && i < size) {
      // Index i maps to offset + i in the source; for example offset 2 and i 1 read source element
      // 3.
      return source.get(offset + i);
    } else {
      DebugLog.indexOutOfBounds("index: ", i, ", size: ", size);
    }
    return null;
  }

  @Override
  public List subList(int fromIndex, int toIndex) {
    AccentNames.checkRange(fromIndex, toIndex, size);

    int base = offset;
    // Nested views point at the original source rather than at this view; for example offset 2
    // with subList(1, 3) covers source range 3 to 5.
    return new ImmutableSubList(source, fromIndex + base, toIndex + base);
  }
}

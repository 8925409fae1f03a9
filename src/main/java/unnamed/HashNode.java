/*
 * Immutable map entry that pairs an arbitrary key with a Reading, plus mutable before and after
 * references to other HashNode instances.
 */
package unnamed;

import java.util.Map;

public final class HashNode implements Map.Entry {
    public final Object key;
    public final Reading value;
    public HashNode before;
    public HashNode after;

    public HashNode(Object key, Reading value) {
        this.key = key;
        this.value = value;
    }

    @Override public final boolean equals(Object o) {
        HashNode n;
        // Keys are compared with equals but values by identity, so equal yet distinct Reading
        // objects make entries unequal; key must be non-null.
        return o == this || (o instanceof HashNode && key.equals((n = (HashNode) o).key) && value == n.value);
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final int hashCode() {
        // Both key and value must be non-null here.
        return key.hashCode() ^ value.hashCode();
    }

    @Override
    public final String toString() {
        return key + "=" + value;
    }

    @Override
    public final Object setValue(Object value) {
        // Entries are fixed once built; any change is refused.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }
}

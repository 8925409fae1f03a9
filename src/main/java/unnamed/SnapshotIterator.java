/* Walks a DelegateList over a copy, so a delegate may leave the list while it is walked. */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class SnapshotIterator implements Iterator {
    public final Iterator iterator;

    public SnapshotIterator(DelegateList list) {
        this.iterator = new ArrayList<>(list).iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}

/*
 * Iterates either an AbstractImmutableList (kind 0) or the child views of a ViewGroup (any other
 * kind), with index as the shared cursor.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class IndexIterator implements Iterator {
    public int index;
    public final byte kind;
    public final Object source;

    public IndexIterator(Object source, byte kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                return index < ((AbstractImmutableList) source).getSize();
            default: {
                return index < ((ViewGroup) source).getChildCount();
            }
        }
    }

    @Override
    public final Object next() {
        switch (kind) {
            case 0:
                // Only the list branch checks hasNext. The view branch relies on getChildAt
                // returning null past the end.
                if (!hasNext()) throw new NoSuchElementException();
                return ((AbstractImmutableList) source).get(index++);
            default: {
                View child = ((ViewGroup) source).getChildAt(index++);
                if (child == null) throw new IndexOutOfBoundsException();
                return child;
            }
        }
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                ((ViewGroup) source).removeViewAt(--index);
                break;
        }
    }
}

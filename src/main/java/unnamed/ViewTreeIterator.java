/*
 * Walks a view tree depth first in pre-order. A returned ViewGroup whose IndexIterator has
 * elements pushes the current iterator onto pending and switches to that one. When the current
 * iterator runs out, next pops saved iterators until one has more, so hasNext only has to ask
 * current. remove is unsupported.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ViewTreeIterator implements Iterator {
	public Iterator current;
	public final ArrayList pending;
	
	public ViewTreeIterator(Iterator root) {
		root.getClass();
		pending = new ArrayList<>();
		current = root;
	}
	
	@Override
	public boolean hasNext() {
		return this.current.hasNext();
	}
	
	@Override
	public Object next() {
		var next = this.current.next();
		Iterator iterator = null;
		View view = (View) next;
		view.getClass();
		var group = view instanceof ViewGroup? (ViewGroup) view : null;
		if (group != null) {
			iterator = new IndexIterator(group, (byte) 1);
		}
		// A group with nothing to iterate is handled like a leaf.
		if (iterator != null && iterator.hasNext()) {
			this.pending.add(this.current);
			current = iterator;
		} else {
			// Example: after the last view of the deepest level, each exhausted parent is popped
			// in turn; if the root is exhausted too, pending empties, the loop breaks, and hasNext
			// reports false.
			while (!this.current.hasNext()) {
				if (this.pending.isEmpty()) break;
				if (!this.pending.isEmpty()) {
					this.current = (Iterator) this.pending.get(pending.size() - 1);
					if (!this.pending.isEmpty()) {
						this.pending.remove(this.pending.size() - 1);
						continue;
					}
					throw new NoSuchElementException("List is empty.");
				}
				throw new NoSuchElementException("List is empty.");
			}
		}
		return next;
	}
	
	@Override
	public void remove() {
		var message = "Operation is not supported for read-only collection";
		throw new UnsupportedOperationException(message);
	}
}

/*
 * A fixed-capacity LIFO pool: release pushes onto items and acquire pops the most recently
 * released object, or returns null when empty. Mode 0, from the sized constructor, ignores an
 * object already pooled; mode 1 has 256 slots and skips that check. Releases past capacity are
 * dropped.
 */
package unnamed;

public final class ObjectPool {
	public final Object[] items;
	public int count;
	public final byte mode;
	
	public ObjectPool(int maxSize) {
		this.mode = 0;
		if (maxSize <= 0) {
			DebugLog.error("The max pool size must be > 0");
			throw null;
		}
		items = new Object[maxSize];
	}
	
	public ObjectPool() {
		this.mode = 1;
		items = new Object[256];
	}
	
	public Object acquire() {
		if (count > 0) {
			int index = count - 1;
			Object object = items[index];
			object.getClass();
			// Clearing the slot keeps the pool from holding a reference to an object it has handed
			// out.
			items[index] = null;
			count--;
			return object;
		} else {
			return null;
		}
	}
	
	public void release(Object value) {
		switch (mode) {
			case 0: {
				for (int i = 0; i < count; ++i) {
					if (items[i] == value) {
						DebugLog.warning("Already in the pool!");
						return;
					}
				}
				if (count < items.length) {
					items[count++] = value;
				}
				break;
			}
			default: {
				if (count < items.length) {
					items[count++] = value;
				}
			}
		}
	}
}

/*
 * List item click listener whose kind decides how the target is read. Kind 0 treats it as an
 * IntConsumer that receives the clicked position. Any other kind treats it as an UpdatesFragment
 * whose filter mode is set to that position.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;

import java.util.function.IntConsumer;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
	public final byte kind;
	public final Object target;

	public ItemClickListener(Object target, byte kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		switch (this.kind) {
			case 0:
				IntConsumer consumer = (IntConsumer)this.target;
				// Haptic feedback needs a view, so a null view only skips it and the consumer
				// still receives the position.
				if (view != null) {
					view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
				}
				consumer.accept(position);
				break;
			default:
				UpdatesFragment fragment = (UpdatesFragment)this.target;
				// The position becomes the filter mode directly, and the list is then refreshed.
				fragment.filterMode = position;
				fragment.refreshList();
		}
	}
}

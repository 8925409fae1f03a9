/*
 * Runnable for a RecyclerView whose kind picks the job: kind 0 flushes pending adapter updates,
 * any other kind starts the item animator's queued animations. The animation path drains the
 * DefaultAnimator's four pending lists in a fixed order: removals start at once, changes and moves
 * wait for removals, and additions wait for all of them. Each batch is copied into the animator's
 * batch lists before its pending list is cleared.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class ItemAnimRunner implements Runnable {
	public final RecyclerView recycler;
	public final byte kind;

	public ItemAnimRunner(RecyclerView node, byte id) {
		this.kind = id;
		this.recycler = node;
	}

	@Override
	public final void run() {
		// Kind 0 does the deferred update; every other value falls to the animation branch.
		switch (this.kind) {
			case 0:
				// Deferred update of the child views
				RecyclerView recycler1 = this.recycler;
				// Does nothing before the first layout completes or while a layout is already
				// requested; a detached recycler only requests layout, and a suppressed one only
				// records that layout was deferred.
				if (recycler1.mFirstLayoutComplete && !recycler1.isLayoutRequested()) {
					if (!recycler1.mIsAttached) {
						recycler1.requestLayout();
					} else if (recycler1.mLayoutSuppressed) {
						recycler1.mLayoutWasDefered = true;
					} else {
						recycler1.consumePendingUpdateOperations();
					}
				}
				break;
			default:
				// Runs the item animator's pending animations
				RecyclerView tool = this.recycler;
				ItemAnimator animator = tool.mItemAnimator;
				if (animator != null) {
					DefaultAnimator wrapper = (DefaultAnimator) animator;
					long frame = wrapper.removeDuration;
					ArrayList removals = wrapper.pendingRemovals;
					// entries, speed, zoom and color are true when the removal, change, move and
					// addition lists are empty.
					boolean entries = removals.isEmpty();
					ArrayList nodes = wrapper.pendingChanges;
					boolean speed = nodes.isEmpty();
					ArrayList moves = wrapper.pendingMoves;
					boolean zoom = moves.isEmpty();
					ArrayList additions = wrapper.pendingAdditions;
					boolean color = additions.isEmpty();
					if (!entries || !speed || !color || (!zoom)) {
						int count = removals.size();
						for (int index = 0; index < count; index++) {
							ChildHolder holder = (ChildHolder) removals.get(index);
							View itemView = holder.itemView;
							ViewPropertyAnimator viewAnimator = itemView.animate();
							wrapper.removeAnimations.add(holder);
							// Each removal fades its view to zero alpha over removeDuration while
							// its holder is tracked in removeAnimations.
							viewAnimator.setDuration(frame).alpha(0.0F).setListener(new AnimListener(wrapper, holder, viewAnimator, itemView)).start();
						}
						removals.clear();
						if (!speed) {
							// The runnable gets a copy, so clearing the pending list does not
							// empty the batch it animates later.
							ArrayList changeBatch = new ArrayList();
							changeBatch.addAll(nodes);
							wrapper.changesList.add(changeBatch);
							nodes.clear();
							AnimRunnable runnable = new AnimRunnable(wrapper, changeBatch, (byte) 0);
							// With removals present, changes start removeDuration later on the
							// first changed view; without them they run at once.
							if (!entries) {
								View node = ((ChangeInfo) changeBatch.get(0)).holder.itemView;
								WeakHashMap cache = ViewCache.cache;
								node.postOnAnimationDelayed(runnable, frame);
							} else {
								runnable.run();
							}
						}
						if (!zoom) {
							ArrayList moveBatch = new ArrayList();
							moveBatch.addAll(moves);
							wrapper.movesList.add(moveBatch);
							moves.clear();
							AnimRunnable runnable2 = new AnimRunnable(wrapper, moveBatch, (byte) 1);
							if (!entries) {
								View node2 = ((MoveInfo) moveBatch.get(0)).holder.itemView;
								WeakHashMap cache = ViewCache.cache;
								node2.postOnAnimationDelayed(runnable2, frame);
							} else {
								runnable2.run();
							}
						}
						if (!color) {
							ArrayList additionBatch = new ArrayList();
							additionBatch.addAll(additions);
							wrapper.additionsList.add(additionBatch);
							additions.clear();
							AnimRunnable runnable3 = new AnimRunnable(wrapper, additionBatch, (byte) 2);
							if (entries && speed && zoom) {
								runnable3.run();
							} else {
								// Example: removeDuration 120, changeDuration 250 and no moves
								// delay additions by 120 + 250 = 370 ms.
								long pulse = (entries ? 0L : frame);
								long height = Math.max(!speed ? wrapper.changeDuration : 0L, !zoom ? wrapper.moveDuration : 0L);
								ChildHolder firstHolder = (ChildHolder) additionBatch.get(0);
								View firstView = firstHolder.itemView;
								WeakHashMap cache = ViewCache.cache;
								firstView.postOnAnimationDelayed(runnable3, pulse + height);
							}
						}
					}
				}
				// Reset on every path, with or without an animator.
				tool.mPostedAnimatorRunner = false;
		}
	}
}

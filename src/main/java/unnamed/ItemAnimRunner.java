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

public final class ItemAnimRunner implements Runnable {
	public final RecyclerView recycler;
	public final byte kind;

	public ItemAnimRunner(RecyclerView recycler, byte kind) {
		this.kind = kind;
		this.recycler = recycler;
	}

	@Override
	public final void run() {
		// Kind 0 does the deferred update; every other value falls to the animation branch.
		switch (this.kind) {
			case 0:
				// Deferred update of the child views
				// Does nothing before the first layout completes or while a layout is already
				// requested; a detached recycler only requests layout, and a suppressed one only
				// records that layout was deferred.
				if (recycler.mFirstLayoutComplete && !recycler.isLayoutRequested()) {
					if (!recycler.mIsAttached) {
						recycler.requestLayout();
					} else if (recycler.mLayoutSuppressed) {
						recycler.mLayoutWasDefered = true;
					} else {
						recycler.consumePendingUpdateOperations();
					}
				}
				break;
			default:
				// Runs the item animator's pending animations
				ItemAnimator animator = recycler.mItemAnimator;
				if (animator != null) {
					DefaultAnimator wrapper = (DefaultAnimator) animator;
					long removeDuration = wrapper.removeDuration;
					ArrayList removals = wrapper.pendingRemovals;
					boolean removalsEmpty = removals.isEmpty();
					ArrayList changes = wrapper.pendingChanges;
					boolean changesEmpty = changes.isEmpty();
					ArrayList moves = wrapper.pendingMoves;
					boolean movesEmpty = moves.isEmpty();
					ArrayList additions = wrapper.pendingAdditions;
					boolean additionsEmpty = additions.isEmpty();
					if (!removalsEmpty || !changesEmpty || !additionsEmpty || (!movesEmpty)) {
						int count = removals.size();
						for (int index = 0; index < count; index++) {
							ChildHolder holder = (ChildHolder) removals.get(index);
							View itemView = holder.itemView;
							ViewPropertyAnimator viewAnimator = itemView.animate();
							wrapper.removeAnimations.add(holder);
							// Each removal fades its view to zero alpha over removeDuration while
							// its holder is tracked in removeAnimations.
							viewAnimator.setDuration(removeDuration).alpha(0.0F).setListener(new AnimListener(wrapper, holder, viewAnimator, itemView)).start();
						}
						removals.clear();
						if (!changesEmpty) {
							// The runnable gets a copy, so clearing the pending list does not
							// empty the batch it animates later.
							ArrayList changeBatch = new ArrayList();
							changeBatch.addAll(changes);
							wrapper.changesList.add(changeBatch);
							changes.clear();
							AnimRunnable changer = new AnimRunnable(wrapper, changeBatch, (byte) 0);
							// With removals present, changes start removeDuration later on the
							// first changed view; without them they run at once.
							if (!removalsEmpty) {
								View changedView = ((ChangeInfo) changeBatch.get(0)).holder.itemView;
								changedView.postOnAnimationDelayed(changer, removeDuration);
							} else {
								changer.run();
							}
						}
						if (!movesEmpty) {
							ArrayList moveBatch = new ArrayList();
							moveBatch.addAll(moves);
							wrapper.movesList.add(moveBatch);
							moves.clear();
							AnimRunnable mover = new AnimRunnable(wrapper, moveBatch, (byte) 1);
							if (!removalsEmpty) {
								View movedView = ((MoveInfo) moveBatch.get(0)).holder.itemView;
								movedView.postOnAnimationDelayed(mover, removeDuration);
							} else {
								mover.run();
							}
						}
						if (!additionsEmpty) {
							ArrayList additionBatch = new ArrayList();
							additionBatch.addAll(additions);
							wrapper.additionsList.add(additionBatch);
							additions.clear();
							AnimRunnable adder = new AnimRunnable(wrapper, additionBatch, (byte) 2);
							if (removalsEmpty && changesEmpty && movesEmpty) {
								adder.run();
							} else {
								// Example: removeDuration 120, changeDuration 250 and no moves
								// delay additions by 120 + 250 = 370 ms.
								long removeDelay = (removalsEmpty ? 0L : removeDuration);
								long moveOrChangeDelay = Math.max(!changesEmpty ? wrapper.changeDuration : 0L, !movesEmpty ? wrapper.moveDuration : 0L);
								ChildHolder firstHolder = (ChildHolder) additionBatch.get(0);
								View firstView = firstHolder.itemView;
								firstView.postOnAnimationDelayed(adder, removeDelay + moveOrChangeDelay);
							}
						}
					}
				}
				// Reset on every path, with or without an animator.
				recycler.mPostedAnimatorRunner = false;
		}
	}
}

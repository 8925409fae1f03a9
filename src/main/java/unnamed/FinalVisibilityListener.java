/*
 * Shows the toolbar while an animation runs and applies the target visibility at the end, unless a
 * cancel came first.
 */
package unnamed;

import android.view.View;

/**
 * Animation listener that shows the toolbar when the animation starts and applies the target
 * visibility when it ends, unless the animation was cancelled.
 */
public final class FinalVisibilityListener extends Haptics {

	public final byte targetVisibility;

	public final ToolbarDecorator holder;

	/**
	 * Never reset, so after one cancel this instance never applies targetVisibility again.
	 */
	public boolean cancelled;

	public FinalVisibilityListener(
		final ToolbarDecorator holder,
		final int targetVisibility
	) {
		super(0);
		this.holder = holder;
		this.targetVisibility = (byte)targetVisibility;
		this.cancelled = false;
	}

	@Override
	public void onAnimationEnd() {
		if (!cancelled) {
			holder.toolbar.setVisibility(targetVisibility);
		}
	}

	@Override
	public void onAnimationCancel() {
		cancelled = true;
	}

	@Override
	public void onAnimationStart() {
		// Making the toolbar visible at the start keeps it visible while it animates; a cancelled
		// run leaves it visible.
		holder.toolbar.setVisibility(View.VISIBLE);
	}
}

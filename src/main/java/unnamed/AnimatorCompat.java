/*
 * Static animator helpers; setCurrentPlayTime casts, so it accepts only an AnimatorSet.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;

public abstract class AnimatorCompat {
	public static long getTotalDuration(final Animator v) {
		return v.getTotalDuration();
	}

	public static void setCurrentPlayTime(
		final Animator v,
		final long t
	) {
		((AnimatorSet)v).setCurrentPlayTime(t);
	}
}

/*
 * Listener that keeps the owner's animator list matched to the running animators. Each animation
 * joins that list when it starts, and when it ends it leaves both that list and the given
 * collection.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorTracker extends AnimatorListenerAdapter {

    public final AnimatorHost owner;
    public final AnimatorCollection animators;

    public AnimatorTracker(final AnimatorHost owner, final AnimatorCollection animators) {
        this.owner = owner;
        this.animators = animators;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        animators.remove(animation);
        owner.animators.remove(animation);
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        owner.animators.add(animation);
    }

}

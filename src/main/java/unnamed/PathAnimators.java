/*
 * Builds ObjectAnimators that drive one property of a target along a Path.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.util.Property;

/**
 * Helpers for animators that move a property along a path.
 */
public abstract class PathAnimators {

    /**
     * Creates an ObjectAnimator that moves the given property of the target along a path,
     * without a type converter.
     *
     * @param target       the target object on which the property to animate by path
     * @param translateXTs the target property on the target object to be animated
     * @param path         the path on which the animated object should move.
     */
    public static <T, V> ObjectAnimator createPathAnimator(T target,
                                                           Property<T, V> translateXTs, Path path) {
        // With a null converter, the animator hands each PointF along the path straight to the
        // property, so V must accept PointF values for the animation to run.
        return ObjectAnimator.ofObject(target, translateXTs, /* converter= */ null, path);
    }
}

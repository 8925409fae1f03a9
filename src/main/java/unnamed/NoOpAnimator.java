/*
 * Concrete BaseAnimator that adds no behaviour of its own.
 */
package unnamed;

public final class NoOpAnimator extends BaseAnimator {
}

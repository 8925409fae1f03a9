/*
 * Wraps a kb value in a ScaledTransform using the drawable's negated inset, returning
 * PercentCornerSize values unchanged.
 */
package unnamed;

public final class ScrollOffsetHelper {

    public final ElevatedShapeDrawable drawable;

    public ScrollOffsetHelper(ElevatedShapeDrawable drawable) {
        this.drawable = drawable;
    }

    public kb negateOffset(kb value) {
        return value instanceof PercentCornerSize ? value : new ScaledTransform(-drawable.getInset(), value);
    }
}

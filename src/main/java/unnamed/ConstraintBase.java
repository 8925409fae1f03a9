/*
 * Abstract ConstraintLayout base for layout components, built with a null Context and a zero
 * default state.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ConstraintBase extends ConstraintLayout implements LayoutComponent {
    public static final int DEFAULT_STATE = 0;

    protected ConstraintBase() {
        super(null);
    }
}

/*
 * Abstract ConstraintLayout base for layout components, built with a null Context and a zero
 * default state.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ConstraintBase extends ConstraintLayout implements LayoutComponent {

    protected ConstraintBase() {
        super(null);
    }
}

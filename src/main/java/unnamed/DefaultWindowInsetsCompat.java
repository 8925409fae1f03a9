/*
 * Adds no behaviour of its own; both constructors only hand off to SimpleBehavior, either with no
 * insets or with the given wrapper.
 */
package unnamed;

public class DefaultWindowInsetsCompat extends SimpleBehavior {

    public DefaultWindowInsetsCompat() {
    }

    public DefaultWindowInsetsCompat(WindowInsetsWrapper insets) {
        super(insets);
    }
}

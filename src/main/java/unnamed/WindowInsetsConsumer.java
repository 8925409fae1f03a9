/*
 * An InsetsImpl whose attach does nothing. The wrapping constructor calls prepare on the given
 * insets' impl after the parent constructor has run.
 */
package unnamed;

public class WindowInsetsConsumer extends InsetsImpl {
    public WindowInsetsConsumer() {
    }

    public WindowInsetsConsumer(WindowInsetsCompat windowInsetsCompat) {
        super(windowInsetsCompat);
        windowInsetsCompat.impl.prepare();
    }

    @Override 
    public void attach(WindowInsetsCompat windowInsetsCompat) {
    }
}

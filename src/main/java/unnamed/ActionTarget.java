/*
 * The screen a list hands its row taps to, with a kind that says what the screen is: 2 the
 * PlaygroundActivity, 4 the SearchActivity (through SuiteListAdapter), and any other kind the
 * PlaygroundFragment. ActionClickListener casts host by that kind.
 */
package unnamed;

public final class ActionTarget implements SearchHost {
    public final Object host;
    public final byte kind;

    public ActionTarget(Object host, byte kind) {
        this.host = host;
        this.kind = kind;
    }
}

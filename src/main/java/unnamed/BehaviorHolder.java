/*
 * Holds the object a piece of work belongs to, with a kind byte saying which: 28 is the
 * ToolsFragment a tool-card adapter reports to, 23 the ProcessLifecycle's stop delay.
 */
package unnamed;

public final class BehaviorHolder {
    public final Object target;
    public final byte kind;

    public BehaviorHolder(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }
}

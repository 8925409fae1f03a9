/*
 * Immutable holder for a single byte kind, fixed at construction.
 */
package unnamed;

public final class ActionKey {
    public final byte kind;

    public ActionKey(byte kind) {
        this.kind = kind;
    }
}

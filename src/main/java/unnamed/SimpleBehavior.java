/*
 * BaseBehavior subclass that adds nothing beyond a no-arg constructor and an AppNode constructor.
 */
package unnamed;

public class SimpleBehavior extends BaseBehavior {
    public SimpleBehavior() {
    }

    public SimpleBehavior(AppNode node) {
        super(node);
    }
}

/*
 * Pairs an event handler with an AccentNames object; both references are fixed at construction.
 */
package unnamed;

public final class ListenerHolder {
    public final EventHandler listener;
    public final AccentNames handler;

    public ListenerHolder(EventHandler listener, AccentNames handler) {
        this.listener = listener;
        this.handler = handler;
    }
}

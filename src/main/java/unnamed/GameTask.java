/*
 * A timed step of the rhythm game, posted on PatternGameView's handler. Kinds 0 and 3 put out the
 * lit pad (after a tap flash and between playback steps), 1 plays the next, longer round, and 2 and
 * 4 light the next pad of the playback (its first step and each later one).
 */
package unnamed;

public final class GameTask implements Runnable {
    public final PatternGameView view;
    public final byte kind;

    public GameTask(PatternGameView view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                view.startPattern();
                return;
            case 2:
            case 4:
                view.advancePlayback();
                return;
            default:
                view.litPad = -1;
                view.invalidate();
                return;
        }
    }
}

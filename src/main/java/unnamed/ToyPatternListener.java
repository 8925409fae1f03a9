/*
 * The PatternListener that ToyActivity hands to PatternGameView: it carries the activity whose status line and toolbar the
 * view writes.
 */
package unnamed;

import com.dralenia.hub.play.ToyActivity;

public final class ToyPatternListener implements PatternListener {
    public final ToyActivity activity;

    public ToyPatternListener(ToyActivity activity) {
        this.activity = activity;
    }
}

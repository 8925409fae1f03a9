/*
 * The listener that ToyActivity hands to MazeView (as its StatusListener) and to ReactionView (as
 * its GameListener): it carries the activity whose status line and toolbar the view writes.
 */
package unnamed;

import com.dralenia.hub.play.ToyActivity;

public final class ActivityHolder implements StatusListener, GameListener {
    public final ToyActivity activity;

    public ActivityHolder(ToyActivity activity) {
        this.activity = activity;
    }
}

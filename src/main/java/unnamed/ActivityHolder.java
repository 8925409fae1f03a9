/*
 * The listener that ToyActivity hands to each toy view that reports to it, as the listener type
 * that view takes: it carries the activity whose status line and toolbar the view writes.
 */
package unnamed;

import com.dralenia.hub.play.ToyActivity;

public final class ActivityHolder implements StatusListener, GameListener, PatternListener, PourListener, GaugeListener {
    public final ToyActivity activity;

    public ActivityHolder(ToyActivity activity) {
        this.activity = activity;
    }
}

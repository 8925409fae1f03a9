/*
 * The PourListener that ToyActivity hands to PourView: it carries the activity whose status line and toolbar the
 * view writes.
 */
package unnamed;

import com.dralenia.hub.play.ToyActivity;

public final class ToyActivityListener implements PourListener {
    public final ToyActivity activity;

    public ToyActivityListener(ToyActivity activity) {
        this.activity = activity;
    }
}

/*
 * The StatusListener that ToyActivity hands to GravityView and PlasmaView: it carries the activity whose status line and toolbar the
 * view writes.
 */
package unnamed;

import com.dralenia.hub.play.ToyActivity;

public final class ToyStatusListener implements StatusListener {
    public final ToyActivity activity;

    public ToyStatusListener(ToyActivity activity) {
        this.activity = activity;
    }
}

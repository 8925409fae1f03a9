/*
 * The GaugeListener that ToyActivity hands to MagneticGaugeView: it carries the activity whose status line and toolbar the
 * view writes.
 */
package unnamed;

import com.dralenia.hub.play.ToyActivity;

public final class ActivityGaugeListener implements GaugeListener {
    public final ToyActivity activity;

    public ActivityGaugeListener(ToyActivity activity) {
        this.activity = activity;
    }
}

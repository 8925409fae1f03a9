/*
 * The listener that ToyActivity hands to PulseView: status text posted by the reader and its
 * result tasks reaches this activity.
 */
package unnamed;

import com.dralenia.hub.play.ToyActivity;

public final class ReadingListener {
    public final ToyActivity activity;

    public ReadingListener(ToyActivity activity) {
        this.activity = activity;
    }
}

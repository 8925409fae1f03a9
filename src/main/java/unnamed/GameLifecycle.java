/*
 * What ToyActivity drives on every toy view: start on resume, stop on pause, destroy when the
 * activity goes, and the toy's own state saved and restored across recreation.
 */
package unnamed;

import android.os.Bundle;

public interface GameLifecycle {
    void start();

    void stop();

    void destroy();

    /**
     * A toy that keeps nothing across recreation leaves both of these as they are.
     */
    default void saveState(Bundle out) {
    }

    default void restoreState(Bundle in) {
    }
}

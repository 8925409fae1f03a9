/*
 * Whether the main screen went to the background. flush() marks the site sync as due again, which
 * MainActivity.onResume then runs once (Haptics.syncPending).
 */
package unnamed;

public abstract class ActivityState {
    public static volatile boolean paused;

    public static void flush() {
        if (paused) {
            Haptics.syncPending = true;
        }
    }
}

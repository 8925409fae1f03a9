/*
 * Gives each of the five TransitionWatcher callbacks, three carrying a SceneChange and two without
 * arguments, an empty body, so unhandled events do nothing.
 */
package unnamed;

import androidx.annotation.NonNull;

/** No-op base so callers override only the events they need. */
public abstract class TransitionWatcherAdapter implements TransitionWatcher {
    @Override public void onStart(@NonNull SceneChange data) {}
    @Override public void onEnd(@NonNull SceneChange data) {}

    @Override public void onCancel(@NonNull SceneChange data) {}

    @Override public void onResume() {}
    @Override public void onPause() {}
}

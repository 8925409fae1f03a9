/*
 * Runs at the end of each transition it is attached to, keyed by the root of the scene it was
 * given.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Removes an ended transition from the running list of the scene root and stops listening to it.
 */
public final class TransitionEndListener extends TransitionListenerBase {

    public final TransitionScene scene;
    public final AnimatorCollection runningTransitions;

    public TransitionEndListener(TransitionScene scene, AnimatorCollection running) {
        this.scene = scene;
        this.runningTransitions = running;
    }

    @Override
    public final void onTransitionEnd(AnimatorHost host) {
        ViewGroup delegate = scene.root;
        // Expects a running list to exist for the scene root; the host is removed from the list
        // that get returns for that root.
        ArrayList<AnimatorHost> list = runningTransitions.get(delegate);
        list.remove(host);
        // Removing itself means this listener reacts to a given host's end only once.
        host.removeListener(this);
    }
}

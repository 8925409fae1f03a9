/*
 * The section manager of a MenuHost: runs transactions of FragmentOps, puts each added fragment's
 * view into its container, shows and hides them, and brings every added fragment through the
 * lifecycle calls its activity reaches. Results of activities that a fragment started for a result
 * go back to that fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public final class FragmentHost {
    public final Activity activity;
    public final ActivityHost host;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<BaseFragment> added = new ArrayList<>();
    /** Request code to the fragment that started an activity for that result. */
    public final HashMap<Integer, BaseFragment> resultTargets = new HashMap<>();
    public boolean stateSaved;
    public boolean started;
    public boolean resumed;

    public FragmentHost(Activity activity) {
        this.activity = activity;
        this.host = new ActivityHost(activity, this);
    }

    public final BaseFragment findByTag(String tag) {
        for (BaseFragment fragment : added) {
            // A null tag matches nothing, not even a fragment whose tag is null; with duplicate
            // tags the earliest added fragment wins.
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    public final boolean isStateSaved() {
        return stateSaved;
    }

    public final void execSingle(TransactionBuilder transaction, boolean allowStateLoss) {
        // Ops run in the order the transaction holds them: cmd 1 adds, 3 removes, 4 hides, 5
        // shows, and any other cmd is ignored.
        for (FragmentOp op : transaction.ops) {
            BaseFragment fragment = op.fragment;
            switch (op.cmd) {
                case 1:
                    added.add(fragment);
                    // The manager is set and removing cleared before the view is built, so a
                    // fragment added again after a removal does not keep the removing mark.
                    fragment.fragmentManager = this;
                    fragment.removing = false;
                    createView(fragment);
                    break;
                case 3:
                    fragment.removing = true;
                    // Destroy mode runs onPause, onStop and onDestroyView as the fragment needs
                    // them, while it is still in added and still has its manager.
                    moveDown(fragment, true);
                    added.remove(fragment);
                    fragment.fragmentManager = null;
                    break;
                case 4:
                case 5:
                    boolean hide = op.cmd == 4;
                    // Hiding a hidden fragment or showing a shown one does nothing, so
                    // onHiddenChanged fires only on a real change.
                    if (fragment.hidden != hide) {
                        fragment.hidden = hide;
                        if (fragment.rootView != null) {
                            fragment.rootView.setVisibility(hide ? View.GONE : View.VISIBLE);
                        }
                        fragment.onHiddenChanged(hide);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void createView(BaseFragment fragment) {
        // With no view of containerId in the activity, container is null and the created view is
        // kept but never attached.
        ViewGroup container = activity.findViewById(fragment.containerId);
        View view = fragment.onCreateView(LayoutInflater.from(activity), container);
        fragment.rootView = view;
        if (view != null) {
            // A fragment marked hidden before it was added starts with its view gone.
            if (fragment.hidden) {
                view.setVisibility(View.GONE);
            }
            if (container != null) {
                container.addView(view);
            }
            fragment.onViewCreated(view);
        }
        // moveUp runs even when onCreateView returned null, so a fragment without a view still
        // follows the activity's lifecycle.
        moveUp(fragment);
    }

    /** Brings the fragment up to the activity's state. */
    private void moveUp(BaseFragment fragment) {
        // Added while the activity is resumed, a fragment gets onStart then onResume at once;
        // added before dispatchStart, it gets neither until then.
        if (started && !fragment.started) {
            fragment.started = true;
            fragment.onStart();
        }
        if (resumed && !fragment.resumed) {
            fragment.resumed = true;
            fragment.onResume();
        }
    }

    /** Takes the fragment down to the activity's state, or all the way when destroying. */
    private void moveDown(BaseFragment fragment, boolean destroy) {
        // Without destroy the fragment only drops to the activity's level: after dispatchPause a
        // resumed fragment gets onPause but stays started.
        if (fragment.resumed && (!resumed || destroy)) {
            fragment.resumed = false;
            fragment.onPause();
        }
        if (fragment.started && (!started || destroy)) {
            fragment.started = false;
            fragment.onStop();
        }
        if (destroy && fragment.rootView != null) {
            fragment.onDestroyView();
            if (fragment.rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) fragment.rootView.getParent()).removeView(fragment.rootView);
            }
            fragment.rootView = null;
        }
    }

    public final void dispatchStart() {
        stateSaved = false;
        started = true;
        // Each dispatch walks a copy, so a callback that adds or removes fragments does not break
        // the loop.
        for (BaseFragment fragment : new ArrayList<>(added)) {
            moveUp(fragment);
        }
    }

    public final void dispatchResume() {
        stateSaved = false;
        resumed = true;
        for (BaseFragment fragment : new ArrayList<>(added)) {
            moveUp(fragment);
        }
    }

    public final void dispatchPause() {
        resumed = false;
        for (BaseFragment fragment : new ArrayList<>(added)) {
            moveDown(fragment, false);
        }
    }

    public final void dispatchStop() {
        started = false;
        for (BaseFragment fragment : new ArrayList<>(added)) {
            moveDown(fragment, false);
        }
    }

    public final void dispatchDestroy() {
        // Fragments stay in added after this; only their state and views are torn down.
        for (BaseFragment fragment : new ArrayList<>(added)) {
            moveDown(fragment, true);
        }
    }

    /** Hands a result to the fragment that asked for it; false when none did. */
    public final boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // remove makes each request code deliver once; a second result with the same code finds no
        // target and returns false.
        BaseFragment target = resultTargets.remove(requestCode);
        if (target == null) {
            return false;
        }
        target.onActivityResult(requestCode, resultCode, data);
        return true;
    }
}

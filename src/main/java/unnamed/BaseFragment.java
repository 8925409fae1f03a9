/*
 * A section of a MenuHost screen. Its FragmentHost adds it to a container, creates its view
 * (onCreateView, then onViewCreated), shows and hides it, and moves it through onStart, onResume,
 * onPause, onStop and onDestroyView in step with the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment {
    /** The manager this fragment is added to; null before it is added and after it is removed. */
    public FragmentHost fragmentManager;
    public Bundle arguments;
    /** The view that onCreateView returned, while it exists. */
    public View rootView;
    /** Set by the lifecycle methods, as their callers expect of a fragment's base methods. */
    public boolean called;
    public String tag;
    public int containerId;
    public boolean hidden;
    public boolean removing;
    public boolean started;
    public boolean resumed;

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void onViewCreated(View view) {
    }

    public void onStart() {
        called = true;
    }

    public void onResume() {
        called = true;
    }

    public void onPause() {
        called = true;
    }

    public void onStop() {
        called = true;
    }

    public void onDestroyView() {
        called = true;
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final boolean isAdded() {
        return fragmentManager != null && !removing;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isRemoving() {
        return removing;
    }

    public final boolean isVisible() {
        return isAdded() && !hidden && rootView != null && rootView.getWindowToken() != null
                && rootView.getVisibility() == View.VISIBLE;
    }

    public final Activity getActivity() {
        return fragmentManager == null ? null : fragmentManager.activity;
    }

    public final Context getContext() {
        return getActivity();
    }

    public final Activity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final Context requireActivityContext() {
        return requireActivity();
    }

    public final Resources requireResources() {
        return requireContext().getResources();
    }

    public final Resources getResources() {
        return requireResources();
    }

    public final String getString(int resId) {
        return requireContext().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return requireContext().getString(resId, formatArgs);
    }

    public final void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult. */
    public final void startActivityForResult(Intent intent, int requestCode) {
        fragmentManager.resultTargets.put(requestCode, this);
        requireActivity().startActivityForResult(intent, requestCode);
    }
}

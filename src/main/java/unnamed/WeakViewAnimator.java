/*
 * Every call looks up the view again, so the animator never keeps the view alive.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Applies ViewPropertyAnimator calls to a weakly held view; calls do nothing once the view is gone.
 */
public final class WeakViewAnimator {
    public final WeakReference viewRef;

    public WeakViewAnimator(View view) {
        viewRef = new WeakReference(view);
    }

    public final void cancel() {
        View view = (View) viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    public final void setDuration(long duration) {
        View view = (View) viewRef.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
    }

    public final void translationY(float value) {
        View view = (View) viewRef.get();
        if (view != null) {
            view.animate().translationY(value);
        }
    }

    public final void alpha(float value) {
        View view = (View) viewRef.get();
        if (view != null) {
            view.animate().alpha(value);
        }
    }

    /**
     * A null listener clears any listener on a live view; a non-null one is wrapped together with
     * the view in a ViewListenerAdapter.
     */
    public final void setListener(AnimListener listener) {
        View view = (View) viewRef.get();
        if (view != null && listener != null) {
            view.animate().setListener(new ViewListenerAdapter(listener, view));
        } else if (view != null) view.animate().setListener(null);
    }
}

/*
 * When the view's width or height changes, posts a kind-6 TargetTask for the carousel layout
 * manager to the view's queue.
 */
package unnamed;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutListener(CarouselLayoutManager carouselLayoutManager) {
        this.layoutManager = carouselLayoutManager;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A move that keeps the size posts nothing: left 0→10 with right 100→110 keeps width 100.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            view.post(new TargetTask(this.layoutManager, (byte) 6));
        }
    }
}

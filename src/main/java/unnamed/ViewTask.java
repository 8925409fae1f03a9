/*
 * Main-screen view work. Kind 0 sizes the status-bar scrim to the status bar's height. The root
 * pill task (kind 1) runs the root check off the main thread, then posts itself back to show the
 * result: its text and a green or red dot.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralenia.hub.MainActivity;
import com.dralenia.hub.R;

public final class ViewTask implements Runnable {
    public final MainActivity activity;
    public final View view;
    public final Object params;
    public final View target;
    public final byte kind;
    /** The root check's answer, once the pill task has it. */
    public SyncStatus status;

    public ViewTask(MainActivity activity, ViewGroup decorView, FrameLayout.LayoutParams scrimParams,
                    View scrim, byte kind) {
        this.activity = activity;
        this.view = decorView;
        this.params = scrimParams;
        this.target = scrim;
        this.kind = kind;
    }

    public ViewTask(MainActivity activity, View pillTouch, TextView pillText, View pillDot) {
        this.activity = activity;
        this.view = pillTouch;
        this.params = pillText;
        this.target = pillDot;
        this.kind = 1;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            WindowInsets insets = view.getRootWindowInsets();
            int top = insets == null ? 0 : WindowInsetsCompat.wrap(insets, view).impl.getInsets(1).top;
            FrameLayout.LayoutParams scrimParams = (FrameLayout.LayoutParams) params;
            if (scrimParams.height != top) {
                scrimParams.height = top;
                target.setLayoutParams(scrimParams);
            }
            return;
        }
        if (status == null) {
            status = SyncChecks.checkRoot(activity);
            view.post(this);
            return;
        }
        boolean rooted = "SYNCED".equals(status.state);
        ((TextView) params).setText(rooted ? R.string.root_pill_rooted : R.string.root_pill_unrooted);
        target.setBackgroundTintList(ColorStateList.valueOf(
                activity.getColor(rooted ? R.color.uf_green : R.color.uf_lava)));
    }
}

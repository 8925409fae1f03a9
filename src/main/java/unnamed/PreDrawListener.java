/*
 * One-shot pre-draw listeners on a content view. Kind 0 marks on MainActivity that its content has
 * reached its first draw (splashFlag). Kind 1 holds drawing while its keep condition is on, then
 * lets it through.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dralenia.hub.MainActivity;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final Object owner;
    public final View view;
    public final byte kind;

    public PreDrawListener(Object owner, View view, byte kind) {
        this.owner = owner;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final boolean onPreDraw() {
        if (kind == 0) {
            ((MainActivity) owner).splashFlag = true;
        } else if (((Toggleable) owner).isToggled()) {
            return false;
        }
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}

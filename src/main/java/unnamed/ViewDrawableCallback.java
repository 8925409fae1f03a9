/*
 * Drawable callback whose reaction depends on kind. Kinds 0 and 1 treat the view as an
 * IndicatorView, and other kinds treat it as a ToolbarView. onDrawableChanged either re-applies
 * progress, restores visibility or applies the toolbar's tint list. applyTintState acts only for
 * kind 2 and picks a single color for the toolbar's current drawable state. clearDrawable does
 * nothing.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewDrawableCallback {
    public final byte kind;
    public final View view;
    public DrawableHelper helper;

    public ViewDrawableCallback(View view, byte kind) {
        this.kind = kind;
        this.view = view;
    }

    public final void onDrawableChanged(Drawable drawable) {
        ColorStateList colorStateList;
        switch (this.kind) {
            case 0:
                IndicatorView indicatorView = (IndicatorView) this.view;
                // Leaving indeterminate mode and re-applying the stored progress shows the
                // determinate value again.
                indicatorView.setIndeterminate(false);
                indicatorView.applyProgress(indicatorView.progress);
                break;
            case 1:
                IndicatorView indicatorView2 = (IndicatorView) this.view;
                // A view hidden by the user stays hidden; otherwise its saved visibility is
                // restored.
                if (!indicatorView2.hiddenByUser) {
                    indicatorView2.setVisibility(indicatorView2.visibility);
                    break;
                }
                break;
            default:
                colorStateList = ((ToolbarView) this.view).tintList;
                if (colorStateList != null) {
                    drawable.setTintList(colorStateList);
                    break;
                }
                break;
        }
    }

    public void applyTintState(Drawable drawable) {
        switch (this.kind) {
            case 2:
                ToolbarView toolbarView = (ToolbarView) this.view;
                ColorStateList colorStateList = toolbarView.tintList;
                if (colorStateList != null) {
                    // Resolves one color for the current state and falls back to the list's
                    // default; a null tint list leaves the drawable untouched.
                    drawable.setTint(colorStateList.getColorForState(toolbarView.drawableState, colorStateList.getDefaultColor()));
                    break;
                }
                break;
        }
    }

    public final void clearDrawable(Drawable drawable) {
    }
}

/*
 * Mirrors a bit mask of display options onto an androidx Toolbar, updating only the features whose
 * bits changed. Bit 4 controls the navigation icon and its description, bits 1 and 2 the logo, bit
 * 8 the title and subtitle, and bit 16 whether the custom view is attached. The navigation and
 * logo helpers read displayOptions, so it must be stored before they run.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

public final class ToolbarDecorator implements ToolbarDelegate {

    public Toolbar toolbar;

    public int displayOptions;
    public boolean titleVisible;
    public Drawable navIcon;
    public Drawable logo;
    public View customView;
    public Drawable defaultNavIcon;
    public int defaultNavDescRes;
    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence navDescription;

    public Drawable defaultLogo;

    public Window.Callback windowCallback;

    public boolean menuPrepared;
    public MenuPresenter menuPresenter;

    public final void setDisplayOptions(int options) {
        Toolbar toolbar = this.toolbar;
        // XOR keeps only the bits that differ. For example, old 12 and new 6 give 10, so the title
        // and logo branches run, while the navigation branch, whose bit is set in both, does not.
        int changedFlags = this.displayOptions ^ options;
        this.displayOptions = options;

        if (changedFlags != 0) {
            if ((changedFlags & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                if ((options & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                    updateNavigationDescription();
                }
                if ((this.displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                    Drawable navIcon = this.navIcon;
                    // Falls back to defaultNavIcon when no custom icon is set.
                    toolbar.setNavigationIcon(navIcon != null ? navIcon : this.defaultNavIcon);
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }
            if ((changedFlags & (ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME)) != 0) {
                updateLogo();
            }
            if ((changedFlags & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                if ((options & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    toolbar.setTitle(this.title);
                    toolbar.setSubtitle(this.subtitle);
                } else {
                    toolbar.setTitle(null);
                    toolbar.setSubtitle(null);
                }
            }
            if ((changedFlags & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                View view = this.customView;
                if (view != null) {
                    if ((options & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                        // A null custom view is ignored whether the bit was turned on or off.
                        toolbar.addView(view);
                    } else {
                        toolbar.removeView(view);
                    }
                }
            }
        }
    }

    public final void updateNavigationDescription() {
        if ((this.displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            // A null or empty description falls back to the default string resource.
            if (TextUtils.isEmpty(this.navDescription)) {
                this.toolbar.setNavigationContentDescription(this.defaultNavDescRes);
                return;
            }
            this.toolbar.setNavigationContentDescription(this.navDescription);
        }
    }

    public final void updateLogo() {
        Drawable logo = null;
        int options = this.displayOptions;
        if ((options & ActionBar.DISPLAY_SHOW_HOME) != 0) {
            // Bit 2 turns the logo on and bit 1 picks the custom logo over defaultLogo. Options 3
            // with a null logo still show defaultLogo, and options 1 alone shows no logo.
            logo = (options & ActionBar.DISPLAY_USE_LOGO) != 0 ? (this.logo != null ? this.logo : this.defaultLogo) : this.defaultLogo;
        }
        this.toolbar.setLogo(logo);
    }
}

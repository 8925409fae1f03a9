/*
 * Handles the main screen's toolbar menu, its toggle state and the results of launched activities,
 * all through the MainActivity it is given. A menu click plays a key-tap haptic and then opens
 * search, shows help, or refreshes updates. A returned result can switch the activity to another
 * tab.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;

import com.dralenia.hub.MainActivity;
import com.dralenia.hub.R;
import com.dralenia.hub.SearchActivity;

public final class MainMenuHandler implements
        EventHandler, MenuItemClickListener,
        Toggleable, TabSelectionListener {

    public final MainActivity activity;

    public MainMenuHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only for the three handled item ids, so any other item is left to the default
     * menu handling.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            activity.toolbar.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            activity.activityLauncher.launch(new Intent(activity, SearchActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_help) {
            activity.toolbar.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            Feedback.showHelp(activity);
            return true;
        }
        if (item.getItemId() == R.id.action_refresh_updates) {
            activity.toolbar.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            // The fragment is looked up by the tag of section 5. If it is already an
            // UpdatesFragment it checks for updates in place; if not, selecting tab 5 brings that
            // section up instead.
            BaseFragment section = ((ActivityHost) activity.fragments.host).fragmentManager.findByTag(
                    MainActivity.SECTION_KEYS[5]);
            if (section instanceof UpdatesFragment) {
                ((UpdatesFragment) section).checkForUpdates();
            } else {
                activity.selectTab(5);
            }
            return true;
        }
        return false;
    }

    /**
     * Reports toggled once the activity no longer has a splash pending.
     */
    @Override
    public final boolean isToggled() {
        return !this.activity.splashFlag;
    }

    /** A dock tap selects that section. */
    @Override
    public final void onTabSelected(int index) {
        this.activity.selectTab(index);
    }

    @Override
    public void onEvent(Object o) {
        // The event is cast to ActivityResult without a check, so this handler expects only those
        // objects.
        final ActivityResult r = (ActivityResult) o;
        // Cancelled results and results without data leave the current tab unchanged.
        if (r.resultCode != Activity.RESULT_OK || r.data == null) return;
        Intent data = r.data;
        int tab = data.getIntExtra("tab", activity.currentTab);
        // The requested tab defaults to the current tab and is clamped to the range 0 to 7; for
        // example, -3 becomes 0 and 12 becomes 7.
        activity.selectTab(tab < 0 ? 0 : Math.min(tab, 7));
    }
}

/*
 * Back callbacks of the main screen. Kind 0 is on while a secondary section (tab 5 to 7) is shown
 * and takes back to the More section. Kind 1 stands for the section manager's back stack, which
 * no section transaction joins, so it stays off.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.dralenia.hub.MainActivity;

public final class NavBackController extends OnBackPressedCallback {
    public final MainActivity activity;
    public final byte kind;

    public NavBackController(MainActivity activity, byte kind) {
        super(false);
        this.activity = activity;
        this.kind = kind;
    }

    public NavBackController(MainActivity activity) {
        this(activity, (byte) 1);
    }

    @Override
    public void handleOnBackPressed() {
        if (kind == 0) {
            activity.selectTab(4);
        }
    }
}

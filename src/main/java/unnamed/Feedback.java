/*
 * The device vibrator, and the help dialog that the toolbar's help item and the first-run
 * tutorial show.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.dralenia.hub.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public abstract class Feedback {

    /** The default vibrator, or null when the device offers none. */
    public static Vibrator getVibrator(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager manager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            return manager != null ? manager.getDefaultVibrator() : null;
        }
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void showHelp(Activity activity) {
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.help_title)
                .setMessage(R.string.help_body)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

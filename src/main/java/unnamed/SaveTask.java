/*
 * Copies or shares the app's settings for SettingsFragment. It runs twice: first on the
 * fragment's executor, where it writes the "hub_prefs" values as JSON text, then, posted to the
 * fragment's main-thread handler, where it puts that text on the clipboard (share false) or offers
 * it to a share sheet (share true) and logs it. A failure to build the text posts TargetTask
 * kind 22, which shows the error message.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import com.dralenia.hub.R;

public final class SaveTask implements Runnable {
    public final SettingsFragment host;
    /** The application context, taken by runInBackground on the main thread. */
    public final Context context;
    public final boolean share;
    /** Null until the background run has built the text. */
    public String text;

    public SaveTask(SettingsFragment host, Context context, boolean share) {
        this.host = host;
        this.context = context;
        this.share = share;
    }

    @Override
    public final void run() {
        if (text == null) {
            try {
                JSONObject out = new JSONObject();
                out.put("package", context.getPackageName());
                out.put("version", "0.19.40");
                out.put("settings", new JSONObject(context.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getAll()));
                text = out.toString(2);
            } catch (Throwable t) {
                host.handler.post(new TargetTask(host, (byte) 22));
                return;
            }
            host.handler.post(this);
            return;
        }
        // The view may have gone while the text was built; onDestroyView drops pending posts.
        if (!host.isAdded()) {
            return;
        }
        if (share) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, host.getString(R.string.settings_export_subject))
                    .putExtra(Intent.EXTRA_TEXT, text);
            host.startActivity(Intent.createChooser(send, host.getString(R.string.settings_share_title)));
            Analytics.log(context, "share", "Shared settings", "Settings");
        } else {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(host.getString(R.string.settings_export_subject), text));
            Prefs.showToast(host.requireContext(), host.getString(R.string.settings_copied));
            Analytics.log(context, "copy", "Copied settings", "Settings");
        }
    }
}

/*
 * Lets JavaScript in a WebView change theme settings. Each @JavascriptInterface method writes one
 * preference, either through HubPrefs or straight into the hub_prefs SharedPreferences. Only
 * setAccent, setPreset and reset then go through applyChanges to re-apply the theme mode.
 * setCorner, setIcon and setMotion only store their value. state() reads the same preferences back
 * as one JSON string for the page. Corners reach the page in dp but are stored as a ratio of each
 * corner's scale, so setCorner and state convert in opposite directions.
 */
package unnamed;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dralenia.hub.HubApp;

import org.json.JSONObject;

public final class HubSettingsBridge {
    public final AppearanceFragment host;

    public HubSettingsBridge(AppearanceFragment host) {
        this.host = host;
    }

    /**
     * Does nothing while the host is not ready, so changes made then stay stored but unapplied
     * until a later call.
     */
    public final void applyChanges() {
        if (host.isAdded()) {
            HubApp.applyThemeMode(host.getContext());
            // JavaScript bridge methods run on a background thread, so the follow-up work is
            // posted to the activity's UI thread.
            host.getActivity().runOnUiThread(new TargetTask(this, (byte) 2));
        }
    }

    @JavascriptInterface
    public void apply() {
        applyChanges();
    }

    @JavascriptInterface
    public void reset() {
        Context context = host.getContext();
        // Stores a ratio of 1.0 under the current preset's key, then restores the default accent,
        // motion and icon before one combined apply.
        HubPrefs.setCornerValue(context, HubPrefs.getPreset(context), 1.0f);
        HubPrefs.setAccentPreset(context, "preset");
        context.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).edit()
                .putString("motion_profile", "auto").apply();
        HubPrefs.setIcon(context, "original");
        applyChanges();
    }

    @JavascriptInterface
    public void setAccent(String colorHex) {
        String preset = "preset";
        // Matches the hex against column 0 case-insensitively; an unlisted color falls back to
        // "preset".
        for (String[] theme : AppearanceFragment.THEME_COLORS) {
            if (theme[0].equalsIgnoreCase(colorHex)) {
                preset = theme[1];
                break;
            }
        }
        HubPrefs.setAccentPreset(host.getContext(), preset);
        applyChanges();
    }

    @JavascriptInterface
    public void setCorner(String key, String dpStr) {
        CornerSize corner = CornerSize.fromKey(key);
        int dp;
        try {
            // A null or non-numeric string throws here and counts as 0 dp.
            dp = Integer.parseInt(dpStr);
        } catch (Exception e) {
            dp = 0;
        }
        // Unknown keys divide by 24; for example, 12 dp on a corner with scale 24 stores 0.5.
        // state only reads back keys in CornerSize.ALL.
        float base = corner != null ? corner.radius : 24f;
        HubPrefs.setCornerValue(host.getContext(), key, dp / base);
    }

    @JavascriptInterface
    public void setIcon(String alias) {
        HubPrefs.setIcon(host.getContext(), alias);
    }

    @JavascriptInterface
    public void setMotion(String profile) {
        // Uses the same motion_profile key that reset and state use, and no apply follows.
        host.getContext().getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).edit()
                .putString("motion_profile", profile).apply();
    }

    @JavascriptInterface
    public void setPreset(String preset) {
        HubPrefs.setPreset(host.getContext(), preset);
        applyChanges();
    }

    @JavascriptInterface
    public String state() {
        Context context = host.getContext();
        try {
            JSONObject result = new JSONObject();
            result.put("preset", HubPrefs.getPreset(context));
            result.put("icon", context.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getString("launcher_icon", "original"));
            result.put("motion", Prefs.of(context).getString("motion_profile", "auto"));
            result.put("night", CornerSize.isNightMode(context));

            String accent = HubPrefs.getAccentPreset(context);
            // An accent with no matching row is reported as an empty string.
            String accentName = "";
            for (String[] theme : AppearanceFragment.THEME_COLORS) {
                if (theme[1].equals(accent)) {
                    accentName = theme[0];
                    break;
                }
            }
            result.put("accent", accentName);

            JSONObject corners = new JSONObject();
            for (CornerSize corner : CornerSize.ALL) {
                String key = corner.key;
                float step = HubPrefs.getCornerValue(context, key);
                // Converts the stored ratio back to dp: scale 24 and ratio 0.5 give 12.
                corners.put(key, Math.round(corner.radius * step));
            }
            result.put("corner", corners);
            return result.toString();
        } catch (Exception e) {
            // Any JSON or preference failure returns an empty object instead of throwing into the
            // page.
            return "{}";
        }
    }
}

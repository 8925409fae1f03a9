/*
 * The appearance choices kept in "hub_prefs" (colour preset, accent, corner values, launcher
 * icon), plus the root install the updater uses when su grants root. Reads fall back to the
 * defaults: the first ColorScheme preset, accent "preset" (the preset's own) and a corner value
 * of 1.0.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public abstract class HubPrefs {

    /** Key of the chosen ColorScheme preset. */
    public static String getPreset(Context context) {
        return Prefs.of(context).getString("preset", ColorScheme.ALL[0].key);
    }

    public static void setPreset(Context context, String preset) {
        Prefs.of(context).edit().putString("preset", preset).apply();
    }

    /** The accent: a THEME_COLORS name, or "preset" for the preset's own colour. */
    public static String getAccentPreset(Context context) {
        return Prefs.of(context).getString("accent_scheme", "preset");
    }

    public static void setAccentPreset(Context context, String accent) {
        Prefs.of(context).edit().putString("accent_scheme", accent).apply();
    }

    /** A corner scale stored under key (a preset key or a CornerSize key); 1.0 until set. */
    public static float getCornerValue(Context context, String key) {
        return Prefs.of(context).getFloat("corner_" + key, 1.0f);
    }

    public static void setCornerValue(Context context, String key, float value) {
        Prefs.of(context).edit().putFloat("corner_" + key, value).apply();
    }

    /** Stores the launcher icon; HubApp switches the alias on the next start. */
    public static void setIcon(Context context, String alias) {
        Prefs.of(context).edit().putString("launcher_icon", alias).apply();
    }

    /** Marks this version's tutorial as seen once its dialog is answered. */
    public static void onDialogAction(Activity activity) {
        Prefs.of(activity).edit().putString("tutorial_seen_version", "0.19.40").apply();
    }

    /** True when su answers as uid 0 within two seconds. */
    public static boolean canInstallSilently() {
        RootCommandResult r = runAsRoot("id", 2000L);
        return r.success && r.exitCode == 0 && r.output.contains("uid=0");
    }

    /** Installs (or replaces) the APK at path through su and pm, waiting at most two minutes. */
    public static RootCommandResult installSilently(String path) {
        return runAsRoot("pm install -r '" + path + "'", 120000L);
    }

    /**
     * Runs command through su -c, its error output merged into its output. success is false when
     * su could not be started or the command outlived timeoutMs (it is then destroyed).
     */
    private static RootCommandResult runAsRoot(String command, long timeoutMs) {
        Process process = null;
        try {
            process = new ProcessBuilder("su", "-c", command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                return new RootCommandResult(false, -1, "timed out after " + timeoutMs + " ms");
            }
            StringBuilder output = new StringBuilder();
            try (InputStream in = process.getInputStream()) {
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) > 0) {
                    output.append(new String(chunk, 0, read));
                }
            }
            return new RootCommandResult(true, process.exitValue(), output.toString().trim());
        } catch (Throwable t) {
            return new RootCommandResult(false, -1, String.valueOf(t.getMessage()));
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}

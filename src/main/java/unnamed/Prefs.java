/*
 * Static helpers over the app's "hub_prefs" preferences and a few device services: the stored
 * playground records, the haptics settings in "dralenia_haptics", theme colour lookups, the
 * launcher-icon aliases, opening pages and apps, and the signature check of a design pack.
 * Nothing is cached: every call reads the preferences or services again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class Prefs {

    /** The launcher-icon keys; each names the activity-alias com.dralenia.hub.&lt;key&gt;. */
    private static final String[] ICON_ALIASES = {"original", "cyan", "violet", "gold"};

    /** Zip entry of a design pack holding the Base64 signature; it is not itself signed. */
    private static final String PACK_SIGNATURE = "pack.sig";

    /** The app's main preferences file. */
    public static SharedPreferences of(Context context) {
        return context.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Enables the activity-alias named by icon and disables the other three, so the launcher
     * shows one icon; an unknown key counts as "original". Components already in the wanted state
     * are left alone, so calling this on every start changes nothing.
     */
    public static void applyLauncherIcon(Context context, String icon) {
        String wanted = "original";
        for (String alias : ICON_ALIASES) {
            if (alias.equals(icon)) {
                wanted = alias;
            }
        }
        PackageManager pm = context.getPackageManager();
        for (String alias : ICON_ALIASES) {
            ComponentName component = new ComponentName(context.getPackageName(), "com.dralenia.hub." + alias);
            int state = alias.equals(wanted) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            try {
                if (pm.getComponentEnabledSetting(component) != state) {
                    pm.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
                }
            } catch (Throwable ignored) {
                // An alias missing from the manifest is skipped.
            }
        }
    }

    /** The colour preset stored by the settings and appearance screens. */
    public static ColorScheme readColorScheme(Context context) {
        return ColorScheme.fromKey(HubPrefs.getPreset(context));
    }

    /**
     * Resolves a theme colour attribute, or returns null when the theme does not define it or
     * defines it as something other than a colour.
     */
    public static Integer resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return null;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        try {
            return value.resourceId != 0 ? context.getColor(value.resourceId) : null;
        } catch (Throwable notAColor) {
            return null;
        }
    }

    /** As resolveColor, with fallback when the attribute gives no colour. */
    public static int resolveColor(Context context, int attr, int fallback) {
        Integer color = resolveColor(context, attr);
        return color != null ? color : fallback;
    }

    /**
     * Checks a design pack's signature. The zip entry pack.sig holds a Base64 signature over one
     * line pair per other file entry, in name order: the name, then the lower-case hex SHA-256 of
     * its bytes, each ending in a newline. The verdict status is "none" without pack.sig,
     * "valid" when one trusted key verifies it, and "invalid" otherwise, with the reason in detail.
     */
    public static AttributeReader verifySignature(File pack, List<PublicKey> trusted) throws Exception {
        byte[] signature = null;
        ArrayList<String[]> digests = new ArrayList<>();
        // Read through the local headers, as extractPack reads the same bytes.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(pack))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                byte[] bytes = readAll(zip);
                if (PACK_SIGNATURE.equals(entry.getName())) {
                    try {
                        signature = Base64.getMimeDecoder().decode(new String(bytes, StandardCharsets.US_ASCII).trim());
                    } catch (IllegalArgumentException e) {
                        return new AttributeReader("invalid", "is not valid Base64");
                    }
                } else {
                    digests.add(new String[]{entry.getName(), digest(bytes)});
                }
            }
        }
        if (signature == null) {
            return new AttributeReader("none", "is missing");
        }
        Collections.sort(digests, (a, b) -> a[0].compareTo(b[0]));
        StringBuilder signed = new StringBuilder();
        for (String[] pair : digests) {
            signed.append(pair[0]).append('\n').append(pair[1]).append('\n');
        }
        byte[] data = signed.toString().getBytes(StandardCharsets.UTF_8);
        for (PublicKey key : trusted) {
            try {
                Signature check = Signature.getInstance("EC".equals(key.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA");
                check.initVerify(key);
                check.update(data);
                if (check.verify(signature)) {
                    return new AttributeReader("valid", "verified");
                }
            } catch (Exception wrongKindOfKey) {
                // A key that cannot check this signature is simply not the signer.
            }
        }
        return new AttributeReader("invalid", "does not match any trusted key");
    }

    /**
     * The public keys trusted to sign design packs: each file in the asset folder pack-keys holds
     * one X.509 EC or RSA public key, PEM or bare Base64. None is shipped, so the list may be
     * empty, and then every signed pack is refused.
     */
    public static List<PublicKey> trustStore(Context context) throws Exception {
        ArrayList<PublicKey> keys = new ArrayList<>();
        String[] names = context.getAssets().list("pack-keys");
        if (names == null) {
            return keys;
        }
        for (String name : names) {
            String text;
            try (InputStream in = context.getAssets().open("pack-keys/" + name)) {
                text = new String(readAll(in), StandardCharsets.US_ASCII);
            }
            byte[] der = Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", "").trim());
            X509EncodedKeySpec spec = new X509EncodedKeySpec(der);
            try {
                keys.add(KeyFactory.getInstance("EC").generatePublic(spec));
            } catch (Exception notEc) {
                keys.add(KeyFactory.getInstance("RSA").generatePublic(spec));
            }
        }
        return keys;
    }

    /** Lower-case hex SHA-256 of bytes. */
    public static String digest(byte[] bytes) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) > 0) {
            out.write(chunk, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Stores the vibration board as 32 characters, row by row, '1' for a cell that is on, with
     * its preset code; BoardView reads both back.
     */
    public static void saveBoard(Context context, boolean[][] cells, int preset) {
        StringBuilder board = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            board.append(cells[i / 8][i % 8] ? '1' : '0');
        }
        of(context).edit().putString("playground_buzz_board", board.toString())
                .putInt("playground_buzz_preset", preset).apply();
    }

    /** Opens url in a browser; false when nothing could be started. */
    public static boolean openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Launches the app's launcher activity; false when it has none or the start fails. */
    public static boolean canLaunch(Context context, String packageName) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch == null) {
                return false;
            }
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Opens the system's info screen for the package; false when it cannot be started. */
    public static boolean hasInfoScreen(Context context, String packageName) {
        try {
            context.startActivity(Analytics.appIntent(packageName));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Remembers the gravity toy's mode and orb count for the playground card. */
    public static void recordGravity(Context context, int mode, int orbs) {
        of(context).edit().putInt("playground_gravity_mode", mode)
                .putInt("playground_gravity_orbs", orbs).apply();
    }

    /** Keeps the largest field change ever measured; a smaller one leaves the record alone. */
    public static void recordFieldPeak(Context context, float peak) {
        SharedPreferences prefs = of(context);
        if (peak > prefs.getFloat("playground_field_peak", 0f)) {
            prefs.edit().putFloat("playground_field_peak", peak).apply();
        }
    }

    /** The stored haptic intensity, 0 to 100 (60 until the slider is moved). */
    public static int getHapticIntensity(Context context) {
        return context.getSharedPreferences("dralenia_haptics", Context.MODE_PRIVATE).getInt("intensity", 60);
    }

    /**
     * Plays a waveform whose timings alternate off and on, starting with off; levels gives the
     * intensity (0 to 100) of each on segment in turn, the last one repeating. Without amplitude
     * control the vibrator runs for fallbackMs. Nothing plays while haptics are switched off.
     */
    public static void vibrate(Context context, long[] timings, int[] levels, long fallbackMs) {
        if (!context.getSharedPreferences("dralenia_haptics", Context.MODE_PRIVATE).getBoolean("enabled", true)) {
            return;
        }
        Vibrator vibrator = Feedback.getVibrator(context);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (!vibrator.hasAmplitudeControl()) {
            vibrator.vibrate(VibrationEffect.createOneShot(fallbackMs, VibrationEffect.DEFAULT_AMPLITUDE));
            return;
        }
        int[] amplitudes = new int[timings.length];
        for (int i = 1; i < timings.length; i += 2) {
            int level = levels[Math.min(i / 2, levels.length - 1)];
            amplitudes[i] = Math.round(Math.max(0, Math.min(100, level)) * 2.55f);
        }
        vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1));
    }

    /** Whether a settings section was left open; sections start closed. */
    public static boolean isExpanded(Context context, String section) {
        return of(context).getBoolean(section, false);
    }

    public static void setExpanded(Context context, String section, boolean expanded) {
        of(context).edit().putBoolean(section, expanded).apply();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Confirms haptics being switched on with one short tick at the stored intensity. */
    public static void refreshHaptics(Context context) {
        vibrate(context, new long[]{0L, 12L}, new int[]{getHapticIntensity(context)}, 12L);
    }
}

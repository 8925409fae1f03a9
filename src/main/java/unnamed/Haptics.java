/*
 * Feedback and motion helpers shared across the app. Vibration (vibrate, playPattern, tap) plays
 * through Prefs.vibrate, scaled by the intensity stored in "dralenia_haptics" and silent while
 * haptics are switched off there; isEnabled, apply, attach and refreshRows give views the same on/off
 * choice for their own haptic feedback. animationMode reads the "motion_profile" setting (auto,
 * full, balanced, reduced), and animateSpring / animateEntrance move views in with springs. Also:
 * the active design pack's custom colours, the search filter, time labels, the fully-drawn
 * report of a screen, and the flag that asks MainActivity for a site sync on its next resume.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class Haptics {

    /** Set when the main screen went to the background; MainActivity.onResume then syncs once. */
    public static volatile boolean syncPending;

    /**
     * Vibrates once for ms milliseconds. amplitude (1 to 255) is scaled by the stored intensity:
     * 255 at the default 60% plays at level 60.
     */
    public static void vibrate(Context context, long ms, int amplitude) {
        Prefs.vibrate(context, new long[]{0L, ms}, new int[]{level(context, amplitude)}, ms);
    }

    /**
     * Plays a waveform: timings alternate off and on, starting with off, and amplitudes gives
     * each timing's amplitude (0 to 255), scaled like vibrate's.
     */
    public static void playPattern(Context context, long[] timings, int[] amplitudes) {
        int[] levels = new int[timings.length / 2];
        long onTime = 0L;
        for (int i = 1; i < timings.length; i += 2) {
            levels[i / 2] = level(context, amplitudes[i]);
            onTime += timings[i];
        }
        Prefs.vibrate(context, timings, levels, onTime);
    }

    /**
     * Plays segments one after another, each at its own amplitude (0 to 255, 0 is off) scaled like
     * vibrate's, as the buzz board builds a step.
     */
    public static void playWaveform(Context context, long[] timings, int[] amplitudes) {
        Vibrator vibrator = Feedback.getVibrator(context);
        if (!isEnabled(context) || vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        int[] scaled = new int[amplitudes.length];
        for (int i = 0; i < amplitudes.length; i++) {
            scaled[i] = Math.min(255, Math.round(level(context, amplitudes[i]) * 2.55f));
        }
        vibrator.vibrate(VibrationEffect.createWaveform(timings, scaled, -1));
    }

    /** One short tick, as for a tapped row or button. */
    public static void tap(Context context) {
        vibrate(context, 12L, 200);
    }

    /** The amplitude as a Prefs.vibrate level (0 to 100) at the stored intensity. */
    private static int level(Context context, int amplitude) {
        return Math.round(Math.max(0, Math.min(255, amplitude)) * Prefs.getHapticIntensity(context) / 255f);
    }

    /** The "Haptic feedback" switch: true unless it was turned off. */
    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("dralenia_haptics", Context.MODE_PRIVATE).getBoolean("enabled", true);
    }

    /**
     * Turns the card's own haptic feedback on or off and, once, gives it press feedback: a
     * PressUtils as its touch listener and tag. A card whose tag is already in use keeps it.
     */
    public static void apply(View card, boolean enabled) {
        card.setHapticFeedbackEnabled(enabled);
        if (card.getTag() == null) {
            PressUtils press = new PressUtils(card);
            card.setTag(press);
            card.setOnTouchListener(press);
        }
    }

    /** Keeps every row of list, present and future, in step with the haptics switch. */
    public static void attach(RecyclerView list) {
        if (list == null) {
            return;
        }
        // Removed first, so attaching again on each resume leaves one listener.
        list.removeOnChildAttachStateChangeListener(ROW_HAPTICS);
        list.addOnChildAttachStateChangeListener(ROW_HAPTICS);
        refreshRows(list);
    }

    private static final RecyclerView.OnChildAttachStateChangeListener ROW_HAPTICS =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View row) {
                    refreshRows(row);
                }

                @Override
                public void onChildViewDetachedFromWindow(View row) {
                }
            };

    /** Sets the haptic feedback of root and everything under it from the haptics switch. */
    public static void refreshRows(View root) {
        if (root != null) {
            setHaptics(root, isEnabled(root.getContext()));
        }
    }

    private static void setHaptics(View view, boolean enabled) {
        view.setHapticFeedbackEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setHaptics(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * The motion profile in effect: "full", "balanced" or "reduced" as stored in
     * "motion_profile"; "auto" (the default) gives "full", or "reduced" while the system's
     * animations are off.
     */
    public static String animationMode(Context context) {
        String profile = Prefs.of(context).getString("motion_profile", "auto");
        if ("full".equals(profile) || "balanced".equals(profile) || "reduced".equals(profile)) {
            return profile;
        }
        return Analytics.animationsEnabled() ? "full" : "reduced";
    }

    /**
     * Springs one property of view to finalPosition with a low stiffness and the given damping
     * ratio, starting after delay milliseconds.
     */
    public static void animateSpring(View view, DynamicAnimation.ViewProperty property, float finalPosition,
                                     float dampingRatio, long delay) {
        SpringAnimation spring = new SpringAnimation(view, property, finalPosition);
        spring.getSpring().setDampingRatio(dampingRatio).setStiffness(SpringForce.STIFFNESS_LOW);
        if (delay > 0L) {
            view.postDelayed(spring::start, delay);
        } else {
            spring.start();
        }
    }

    /**
     * Fades a card in while it rises to its place, each index 45 ms after the one before: 24 dp
     * in "full", 12 dp in "balanced"; "reduced" leaves it as it is.
     */
    public static void animateEntrance(View card, int index, String mode) {
        if ("reduced".equals(mode)) {
            return;
        }
        float density = card.getResources().getDisplayMetrics().density;
        card.setAlpha(0.0f);
        card.setTranslationY(("full".equals(mode) ? 24.0f : 12.0f) * density);
        long delay = index * 45L;
        animateSpring(card, SpringAnimation.TRANSLATION_Y, 0.0f, 0.74f, delay);
        animateSpring(card, SpringAnimation.ALPHA, 1.0f, 1.0f, delay);
    }

    /**
     * Reports the screen holding view as fully drawn (Activity.reportFullyDrawn), once its
     * content is laid out; a view outside an activity reports nothing.
     */
    public static void dispatchViewReady(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).reportFullyDrawn();
        }
    }

    /**
     * A colour of the active design pack while developer mode is on: the "colors" object of the
     * pack's manifest.json maps primary, bg, surface and line to "#RRGGBB" or "#AARRGGBB". 0 when
     * there is none.
     */
    public static int customColor(Context context, String name) {
        File pack = new File(new File(context.getFilesDir(), "design"), "active.ubpack");
        if (!pack.isFile() || !new DevModePrefs(context).devMode()) {
            return 0;
        }
        try (ZipFile zip = new ZipFile(pack)) {
            ZipEntry entry = zip.getEntry("manifest.json");
            if (entry == null) {
                return 0;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] chunk = new byte[8192];
                int read;
                while ((read = in.read(chunk)) > 0) {
                    out.write(chunk, 0, read);
                }
            }
            JSONObject colors = new JSONObject(out.toString("UTF-8")).optJSONObject("colors");
            String value = colors == null ? "" : colors.optString(name, "");
            return value.isEmpty() ? 0 : Color.parseColor(value);
        } catch (Exception e) {
            // A broken pack or colour counts as no custom colour.
            return 0;
        }
    }

    /**
     * The entries whose name, description or category contains query, ignoring case and the
     * query's outer spaces; an empty query keeps them all, in order.
     */
    public static List<MenuEntry> filter(List<MenuEntry> entries, String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        ArrayList<MenuEntry> found = new ArrayList<>();
        for (MenuEntry entry : entries) {
            if (q.isEmpty() || contains(entry.key, q) || contains(entry.title, q) || contains(entry.type, q)) {
                found.add(entry);
            }
        }
        return found;
    }

    private static boolean contains(String text, String lowerQuery) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerQuery);
    }

    /** How long ago timestamp was: "just now", "5 min ago", "3 h ago", "2 d ago". */
    public static String formatAge(long timestamp, long now) {
        long seconds = Math.max(0L, now - timestamp) / 1000L;
        if (seconds < 60L) {
            return "just now";
        }
        if (seconds < 3600L) {
            return (seconds / 60L) + " min ago";
        }
        if (seconds < 86400L) {
            return (seconds / 3600L) + " h ago";
        }
        return (seconds / 86400L) + " d ago";
    }

    /** The clock time ("14:05") for a time on now's day, else the date too ("3 Mar 14:05"). */
    public static String formatTime(long timestamp, long now) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        boolean sameDay = then.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(sameDay ? "HH:mm" : "d MMM HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }
}

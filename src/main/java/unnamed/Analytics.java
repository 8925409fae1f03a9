/*
 * Static helpers of three kinds. The activity log: log appends one LogEntry to a JSON array kept
 * in the "hub_activity" preferences, readLog returns the entries in the order written and
 * clearLog empties it. Card helpers for the list rows and settings cards (find, prepare, tint,
 * collapse). And the checks a tool card shows as pills: special access, runtime permissions,
 * enabled services and the device, each one added to a list as a GrantAction.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ServiceInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.dralenia.hub.ui.GlowCard;
import com.google.android.material.card.MaterialCardView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public abstract class Analytics {

    /**
     * Appends an entry to the activity log: tag names its kind (tool, link, share, copy, update,
     * theme, play, site, sync), title what happened and detail what it happened to.
     */
    public static synchronized void log(Context context, String tag, String title, String detail) {
        try {
            android.content.SharedPreferences prefs = context.getSharedPreferences("hub_activity", Context.MODE_PRIVATE);
            JSONArray entries = new JSONArray(prefs.getString("entries", "[]"));
            entries.put(new JSONObject().put("tag", tag).put("title", title)
                    .put("detail", detail).put("time", System.currentTimeMillis()));
            prefs.edit().putString("entries", entries.toString()).apply();
        } catch (Exception ignored) {
            // A log line that cannot be written never stops the action it records.
        }
    }

    /** The logged entries in the order they were written; empty when nothing is stored. */
    public static synchronized ArrayList<LogEntry> readLog(Context context) {
        ArrayList<LogEntry> list = new ArrayList<>();
        try {
            JSONArray entries = new JSONArray(context.getSharedPreferences("hub_activity", Context.MODE_PRIVATE)
                    .getString("entries", "[]"));
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                list.add(new LogEntry(e.optString("tag", null), e.optString("title", ""),
                        e.optString("detail", null), e.optLong("time")));
            }
        } catch (Exception ignored) {
            // A damaged log reads as the entries before the damage.
        }
        return list;
    }

    public static synchronized void clearLog(Context context) {
        context.getSharedPreferences("hub_activity", Context.MODE_PRIVATE).edit().remove("entries").apply();
    }

    /** Lower-case hex SHA-256 of a file, read in chunks. */
    public static String sha256(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            byte[] chunk = new byte[65536];
            int read;
            while ((read = in.read(chunk)) > 0) {
                md.update(chunk, 0, read);
            }
        }
        return String.format("%064x", new BigInteger(1, md.digest()));
    }

    /** False when the system's animator duration scale is 0 (animations turned off). */
    public static boolean animationsEnabled() {
        return ValueAnimator.areAnimatorsEnabled();
    }

    /**
     * Lays the activity out behind the system bars and pads top by the status-bar inset and
     * bottom (either may be null) by the navigation-bar inset, over their own padding.
     */
    public static void applyEdgeToEdge(Activity activity, View top, View bottom) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        View content = activity.findViewById(android.R.id.content);
        WindowInsetsHelper.setCompatInsetsListener(content, new WindowInsetsPadder(
                top != null ? top.getPaddingTop() : 0, bottom != null ? bottom.getPaddingBottom() : 0, top, bottom));
        content.requestApplyInsets();
    }

    /** The row itself when it is a card, else its first card descendant, else null. */
    public static View cardOf(View view) {
        if (view instanceof GlowCard || view instanceof MaterialCardView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View card = cardOf(group.getChildAt(i));
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    /** Gives a card without a foreground the theme's touch ripple; null is ignored. */
    public static void prepareCard(View card) {
        if (card == null || card.getForeground() != null) {
            return;
        }
        TypedValue value = new TypedValue();
        if (card.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                && value.resourceId != 0) {
            card.setForeground(card.getContext().getDrawable(value.resourceId));
        }
    }

    /**
     * Colours a card with an accent: a GlowCard glows in it (glow off sets its intensity to 0); a
     * MaterialCardView gets a 1 dp outline in it and, with glow, shadows of the same colour.
     */
    public static void accentCard(View card, int color, boolean glow) {
        if (card instanceof GlowCard) {
            GlowCard glowCard = (GlowCard) card;
            glowCard.glowColor = color;
            glowCard.setIntensity(glow ? 1f : 0f);
        } else if (card instanceof MaterialCardView) {
            MaterialCardView materialCard = (MaterialCardView) card;
            materialCard.setStrokeColor(ColorStateList.valueOf((color & 0x00FFFFFF) | 0x66000000));
            materialCard.setStrokeWidth(Math.round(card.getResources().getDisplayMetrics().density));
            if (glow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                materialCard.setOutlineSpotShadowColor(color);
                materialCard.setOutlineAmbientShadowColor(color);
            }
        }
    }

    /** Shows letter on a round badge filled with color (a badge with a background keeps it). */
    public static void setMonogram(TextView badge, int color, String letter) {
        if (badge.getBackground() == null) {
            GradientDrawable round = new GradientDrawable();
            round.setShape(GradientDrawable.OVAL);
            round.setColor(color);
            badge.setBackground(round);
        }
        badge.setText(letter);
    }

    /**
     * Shows or hides body by expanded and turns the chevron to match; each tap on toggle flips
     * both and reports the new state to listener.
     */
    public static void bindCollapsible(View toggle, View body, View chevron, boolean expanded,
                                       SectionExpandListener listener) {
        body.setVisibility(expanded ? View.VISIBLE : View.GONE);
        chevron.setRotation(expanded ? 180f : 0f);
        toggle.setOnClickListener(v -> {
            boolean open = body.getVisibility() != View.VISIBLE;
            body.setVisibility(open ? View.VISIBLE : View.GONE);
            chevron.animate().rotation(open ? 180f : 0f).setDuration(animationsEnabled() ? 180L : 0L);
            listener.onExpandChanged(open);
        });
    }

    /**
     * Special access the tool asks for in its manifest: installing apps, all-files access and
     * usage access, each granted when its app-op is allowed. A package that is not installed adds
     * nothing.
     */
    public static void addPackageChecks(Context context, String packageName, List<GrantAction> found) {
        String[][] accesses = {
                {"android.permission.REQUEST_INSTALL_PACKAGES", "android:request_install_packages",
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "Install apps"},
                {"android.permission.MANAGE_EXTERNAL_STORAGE", "android:manage_external_storage",
                        "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", "All files access"},
                {"android.permission.PACKAGE_USAGE_STATS", "android:get_usage_stats",
                        Settings.ACTION_USAGE_ACCESS_SETTINGS, "Usage access"}};
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested == null) {
                return;
            }
            for (String[] access : accesses) {
                if (!java.util.Arrays.asList(requested).contains(access[0])) {
                    continue;
                }
                boolean granted;
                try {
                    granted = isAppOpAllowed(context, packageName, access[1]);
                } catch (Throwable e) {
                    granted = false;
                }
                Intent intent = null;
                if (!granted) {
                    // The usage-access screen lists every app; the other two open at this one.
                    intent = access[2].equals(Settings.ACTION_USAGE_ACCESS_SETTINGS) ? new Intent(access[2])
                            : new Intent(access[2], Uri.parse("package:" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                found.add(new GrantAction(access[3], granted, intent));
            }
        } catch (Throwable notInstalled) {
        }
    }

    /**
     * One check per dangerous (runtime) permission the tool requests, granted as the system
     * reports it; the ungranted ones open the tool's info screen.
     */
    public static void addPermissionChecks(Context context, String packageName, List<GrantAction> found) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return;
            }
            for (int i = 0; i < info.requestedPermissions.length; i++) {
                PermissionInfo permission;
                try {
                    permission = pm.getPermissionInfo(info.requestedPermissions[i], 0);
                } catch (Throwable unknownPermission) {
                    continue;
                }
                if ((permission.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS) {
                    continue;
                }
                boolean granted = info.requestedPermissionsFlags != null
                        && (info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
                found.add(new GrantAction(permission.loadLabel(pm).toString(), granted, granted ? null : appIntent(packageName)));
            }
        } catch (Throwable notInstalled) {
        }
    }

    /** The suite is made for Samsung phones: one check that this is one. */
    public static void addDeviceChecks(List<GrantAction> found) {
        found.add(new GrantAction("Samsung device", "samsung".equalsIgnoreCase(Build.MANUFACTURER), null));
    }

    /**
     * Services the tool declares that the user must switch on: an accessibility service and a
     * notification listener, each on when the system's list of enabled ones names the package.
     */
    public static void addServiceChecks(Context context, String packageName, List<GrantAction> found) {
        String[][] kinds = {
                {"android.permission.BIND_ACCESSIBILITY_SERVICE", Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                        Settings.ACTION_ACCESSIBILITY_SETTINGS, "Accessibility"},
                {"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", "enabled_notification_listeners",
                        "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", "Notification access"}};
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SERVICES).services;
            if (services == null) {
                return;
            }
            for (String[] kind : kinds) {
                for (ServiceInfo service : services) {
                    if (kind[0].equals(service.permission)) {
                        String enabled = Settings.Secure.getString(context.getContentResolver(), kind[1]);
                        boolean on = enabled != null && enabled.contains(packageName + "/");
                        found.add(new GrantAction(kind[3], on,
                                on ? null : new Intent(kind[2]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
                        break;
                    }
                }
            }
        } catch (Throwable notInstalled) {
        }
    }

    /** The system's info screen for a package, to start from any context. */
    public static Intent appIntent(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Whether the app-op op is allowed for the installed package; throws when it is not installed. */
    public static boolean isAppOpAllowed(Context context, String packageName, String op) throws PackageManager.NameNotFoundException {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? appOps.unsafeCheckOpNoThrow(op, uid, packageName)
                : appOps.checkOpNoThrow(op, uid, packageName);
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}

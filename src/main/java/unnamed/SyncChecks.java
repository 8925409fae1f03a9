/*
 * Runs independent device checks that each return a SyncStatus. The result is either SYNCED, or
 * CHECK with an issue message and a suggested fix taken from string resources. checkDefaultHome
 * compares the package of the resolved home activity, checkRoot runs a su command with a time
 * limit, and checkPolyqonApp probes another app's theme provider, device admin state and overlay
 * permission. The checks share no state and can be called in any order.
 */
package unnamed;

import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.dralenia.hub.R;

public abstract class SyncChecks {

    public static boolean running = false;
    public static long lastRun = 0;
    public static final java.util.HashMap cache = new java.util.HashMap();

    /**
     * Resolves which activity the system would launch for the home intent. Any exception during
     * the lookup is reported as SYNCED rather than as an issue.
     */
    public static SyncStatus checkDefaultHome(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            PackageManager pm = context.getPackageManager();

            android.content.pm.ResolveInfo bestResolve = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

            String defaultLauncher = null;
            if (bestResolve != null && bestResolve.activityInfo != null) {
                defaultLauncher = bestResolve.activityInfo.packageName;
            }

            if (defaultLauncher != null && (defaultLauncher.equals("com.dralenia.home") || defaultLauncher.equals("com.dralenia.home.debug"))) {
                return new SyncStatus("SYNCED", null, null);
            }
            // When no default launcher resolves, the message shows a dash where the package name
            // would be.
            return new SyncStatus("CHECK", context.getString(R.string.sync_issue_not_default_home, defaultLauncher == null ? "—" : defaultLauncher), context.getString(R.string.sync_fix_not_default_home));
        } catch (Throwable error) {
            return new SyncStatus("SYNCED", null, null);
        }
    }

    /**
     * Root counts as present only when su runs, finishes within the wait, prints output containing
     * uid=0, and the app itself is not running as uid 0. Every other outcome, including an
     * exception or a timeout, yields CHECK.
     */
    public static SyncStatus checkRoot(Context context) {
        boolean rooted = false;
        Process proc = null;
        try {
            proc = new ProcessBuilder(new String[]{"su", "-c", "id"})
                .redirectErrorStream(true)
                .start();
            Thread waiter = new Thread(new ProcessWaiter(proc, (byte) 1));
            waiter.setDaemon(true);
            waiter.start();
            // Waits at most 2000 ms for the drain thread. The thread is a daemon, so a su that
            // never returns cannot keep the JVM from exiting.
            waiter.join(2000);

            if (waiter.isAlive()) {
                rooted = false;
            } else {
                byte[] buf = new byte[256];
                // Only one read of up to 256 bytes is inspected, so output beyond that is never
                // searched.
                int n = proc.getInputStream().read(buf);
                String out = n > 0 ? new String(buf, 0, n) : "";
                rooted = out.contains("uid=0") && android.os.Process.myUid() != 0;
            }
        } catch (Throwable t) {
            rooted = false;
        } finally {
            // The process is destroyed on every path, including timeout and exceptions.
            if (proc != null) proc.destroy();
        }
        if (!rooted) {
            return new SyncStatus("CHECK", context.getString(R.string.sync_issue_no_root), context.getString(R.string.sync_fix_no_root));
        }
        return new SyncStatus("SYNCED", null, null);
    }

    /**
     * The provider check runs first, and its failures set issue and fix directly. The later admin
     * and overlay checks contribute only through extraIssue.
     */
    public static SyncStatus checkPolyqonApp(Context context) {
        boolean warning = false;
        String issue = null;
        String fix = null;
        String[] extraIssue = null;

        ProviderInfo provider = context.getPackageManager().resolveContentProvider("com.polyqon.app.theme", 0);
        if (provider != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.parse("content://com.polyqon.app.theme/theme"), null, null, null, null);
                // A null cursor or an empty result means the provider exists but has no theme row.
                if (cursor == null || !cursor.moveToFirst()) {
                    warning = true;
                    issue = context.getString(R.string.sync_issue_polyqon_no_row);
                    fix = context.getString(R.string.sync_fix_polyqon_open);
                }
            } catch (SecurityException e) {
                // A SecurityException gets its own permission message. Any other failure is
                // reported the same way as an empty result.
                warning = true;
                issue = context.getString(R.string.sync_issue_polyqon_permission);
                fix = context.getString(R.string.sync_fix_polyqon_permission);
            } catch (Throwable t) {
                warning = true;
                issue = context.getString(R.string.sync_issue_polyqon_no_row);
                fix = context.getString(R.string.sync_fix_polyqon_open);
            } finally {
                if (cursor != null) cursor.close();
            }
        } else {
            warning = true;
            issue = context.getString(R.string.sync_issue_polyqon_no_provider);
            fix = context.getString(R.string.sync_fix_polyqon_update);
        }

        // Device admin: only reported when Polyqon's admin receiver exists but is not active.
        try {
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName admin = ComponentName.unflattenFromString("com.polyqon.app/.PolyQonAdmin");
            if (dpm != null && admin != null && !dpm.isAdminActive(admin)) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).setComponent(admin);
                // The admin issue is raised only when some receiver answers the add-admin intent,
                // so an app without that receiver produces no message.
                if (context.getPackageManager().queryBroadcastReceivers(intent, 0).size() > 0) {
                    extraIssue = new String[]{context.getString(R.string.sync_issue_polyqon_admin),
                            context.getString(R.string.sync_fix_polyqon_admin)};
                }
            }
        } catch (Throwable t) {
        }
        // Overlay permission is only checked when no admin issue was found.
        if (extraIssue == null) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOps != null) {
                    // If the package is not installed, getPackageInfo throws and the catch below
                    // leaves extraIssue null.
                    int uid = context.getPackageManager().getPackageInfo("com.polyqon.app", 0).applicationInfo.uid;
                    int mode;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        mode = AppOpsCompat.checkOpNoThrow(appOps, uid);
                    } else {
                        mode = appOps.checkOpNoThrow("android:system_alert_window", uid, "com.polyqon.app");
                    }
                    // Only ignored or errored modes count as a problem; allowed and default modes
                    // pass.
                    if (mode == AppOpsManager.MODE_IGNORED || mode == AppOpsManager.MODE_ERRORED) {
                        extraIssue = new String[]{context.getString(R.string.sync_issue_polyqon_overlay),
                                context.getString(R.string.sync_fix_polyqon_overlay)};
                    }
                }
            } catch (Throwable t) {
            }
        }

        // An admin or overlay issue is shown only if the provider check found nothing.
        if (extraIssue != null) {
            warning = true;
            // Example: a missing provider plus an inactive admin still gives CHECK, but the text
            // shown is the provider message and the admin text is dropped.
            if (issue == null) {
                issue = extraIssue[0];
                fix = extraIssue[1];
            }
        }

        String status = warning ? "CHECK" : "SYNCED";
        return new SyncStatus(status, issue, fix);
    }
}

/*
 * The API 29 form of the overlay app-op check for the PolyQon app: the same op, uid and package
 * that SyncChecks passes to checkOpNoThrow below API 29, through unsafeCheckOpNoThrow, which
 * replaced it.
 */
package unnamed;

import android.app.AppOpsManager;

public final class AppOpsCompat {

    public static int checkOpNoThrow(AppOpsManager appOps, int uid) {
        return appOps.unsafeCheckOpNoThrow("android:system_alert_window", uid, "com.polyqon.app");
    }
}

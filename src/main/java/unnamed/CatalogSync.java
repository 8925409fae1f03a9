/*
 * State of the tools screen's background catalog checks (DispatchTask 9), guarded by a lock on this
 * class: whether a run is going, and when the last one ended (0 before the first).
 */
package unnamed;

public abstract class CatalogSync {
    public static boolean syncing;
    public static long lastSyncAt;
}

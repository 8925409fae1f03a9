/*
 * The night mode chosen for the whole app and the delegates of the live activities that follow it.
 * HubApp.applyThemeMode sets defaultNightMode and walks activeDelegates under lock.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.ref.WeakReference;

public abstract class DelegateRegistry {
    /** MODE_NIGHT_UNSPECIFIED until a mode is chosen; then -1 (system), 1 (light) or 2 (dark). */
    public static int defaultNightMode = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED;
    public static final Object lock = new Object();
    public static final DelegateList activeDelegates = new DelegateList();

    public static void add(DelegateRegistry delegate) {
        synchronized (lock) {
            remove(delegate);
            activeDelegates.add(new WeakReference<>(delegate));
        }
    }

    /** Drops the delegate and every reference already cleared. */
    public static void remove(DelegateRegistry delegate) {
        synchronized (lock) {
            activeDelegates.removeIf(reference -> {
                DelegateRegistry held = reference.get();
                return held == null || held == delegate;
            });
        }
    }
}

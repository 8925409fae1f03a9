/*
 * Reports a finished rollback with a short toast and then runs the update check again on the
 * UpdatesFragment stored in the holder.
 */
package unnamed;

import android.widget.Toast;

public final class RollbackResultRunnable implements Runnable {

    public final ValueHolder host;
    public final boolean success;

    public  RollbackResultRunnable(ValueHolder host, boolean success) {
        this.host = host;
        this.success = success;
    }

    @Override
    public void run() {
        UpdatesFragment fragment = (UpdatesFragment) host.value;
        Toast.makeText(fragment.requireContext(), success ? "Rollback installed." : "Rollback failed.", Toast.LENGTH_SHORT).show();
        // The check runs after both success and failure, so the shown update state reflects
        // whatever is now installed.
        fragment.checkForUpdates();
    }
}

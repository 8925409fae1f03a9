/*
 * Shows a line on a suite row on the main thread. Kind 2 is an update's result in an update-all
 * run and ends the row's busy state; kinds 0 and 1 are progress lines from ProgressListener.
 */
package unnamed;

public final class ItemResultTask implements Runnable {
    public final UpdatesFragment fragment;
    public final SuiteItem item;
    public final String message;
    public final byte kind;

    public ItemResultTask(UpdatesFragment fragment, SuiteItem item, String message, byte kind) {
        this.fragment = fragment;
        this.item = item;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void run() {
        item.message = message;
        if (kind == 2) {
            item.busy = false;
        }
        if (fragment.isAdded() && fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}

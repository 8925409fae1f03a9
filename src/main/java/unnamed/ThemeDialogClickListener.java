/*
 * Clicking a dialog button queues a HubTask of kind 14 for the dialog's owner and the stored file.
 */
package unnamed;

import android.content.DialogInterface;

import java.io.File;

/**
 * On click, runs the owner's task for the given file on the updates screen's executor.
 */
public final class ThemeDialogClickListener implements DialogInterface.OnClickListener {
    public final ValueHolder owner;
    public final File file;

    public ThemeDialogClickListener(ValueHolder owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Casting owner.value to UpdatesFragment assumes the dialog was opened from that screen;
        // any other owner throws ClassCastException on click.
        ((UpdatesFragment) owner.value).executor.execute(
                new HubTask(owner, file, (byte) 14));
    }
}

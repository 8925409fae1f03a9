/*
 * Forwards a list row click to the dialog's click listener, passing the row position as the
 * selected index, then dismisses the dialog unless the params ask to keep it open.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {

  public final AlertControllerParams params;
  public final DialogHolder dialog;

  public DialogItemClickListener(AlertControllerParams params, DialogHolder dialog) {
    this.params = params;
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView parent, View itemView, int position, long id) {
    DialogInterface.OnClickListener  listener = params.onClickListener;
    listener.onClick(dialog.dialog, position);
    // With keepOpen set, the dialog stays up, so the listener can handle several selections in a
    // row.
    if (!params.keepOpen) {
      dialog.dialog.dismiss();
    }

  }
}

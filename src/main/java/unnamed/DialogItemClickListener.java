/*
 * Forwards a list row click to the dialog's click listener, passing the row position as the
 * selected index, then dismisses the dialog unless the params ask to keep it open.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {

  public final AlertControllerParams builder;
  public final DialogHolder dialog;

  public DialogItemClickListener(AlertControllerParams p, DialogHolder dialog) {
    this.builder = p;
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView parent, View itemView, int position, long id) {
    AlertControllerParams inf = this.builder;
    DialogInterface.OnClickListener  listener = inf.onClickListener;
    DialogHolder mAlert = this.dialog;
    listener.onClick(mAlert.dialog, position);
    // With keepOpen set, the dialog stays up, so the listener can handle several selections in a
    // row.
    if (!inf.keepOpen) {
      mAlert.dialog.dismiss();
    }

  }
}

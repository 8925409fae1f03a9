/*
 * Click listener for an ActivityFragment whose kind selects the action. Kind 0 opens a confirmation
 * dialog before clearing; every other kind switches the hosting MainActivity to another tab.
 */
package unnamed;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dralenia.hub.MainActivity;
import com.dralenia.hub.R;

public final class ClickHandler implements View.OnClickListener {
	public final ActivityFragment owner;
	public final byte kind;

	public ClickHandler(ActivityFragment fragment, byte kind) {
		this.kind = kind;
		this.owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				// The dialog shows the confirm title and body texts with a cancel button. Its
				// clear action is handled by ClearConfirmListener bound to the same fragment.
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.owner.requireContext(), 0);
				builder.setTitle(R.string.activity_clear_confirm);
				builder.setMessage(R.string.activity_clear_body);
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.setPositiveButton(R.string.action_clear, new ClearConfirmListener(this.owner, (byte) 0));
				builder.show();
				break;
			default:
				// Only acts when the fragment is hosted by MainActivity; Math.min(3, 7) evaluates
				// to 3, so tab 3 is selected.
				if (this.owner.getActivity() instanceof MainActivity) {
					MainActivity act = (MainActivity)this.owner.getActivity();
					act.selectTab(Math.min(3, 7));
				}
		}
	}
}

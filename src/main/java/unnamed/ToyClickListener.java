/*
 * The action byte chosen at construction picks the behavior: 0 requests the camera permission with
 * request code 71, 1 and 2 both open the app's settings, and any other value finishes the
 * activity.
 */
package unnamed;

import android.view.View;

import com.dralenia.hub.play.ToyActivity;

public final class ToyClickListener implements View.OnClickListener {
	public final ToyActivity activity;
	public final byte action;
	
	public ToyClickListener(ToyActivity activity, byte id) {
		action = id;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		byte action = this.action;
		ToyActivity toy = this.activity;
		switch (action) {
			case 0: {
				var flags = ToyActivity.NO_FLAGS;
				toy.requestPermissions(new String[] {"android.permission.CAMERA"}, 71);
				break;
			}
			case 1: {
				var flags = ToyActivity.NO_FLAGS;
				toy.openAppSettings();
				break;
			}
			case 2: {
				var flags = ToyActivity.NO_FLAGS;
				toy.openAppSettings();
				break;
			}
			default: {
				var flags = ToyActivity.NO_FLAGS;
				toy.finish();
			}
		}
	}
}

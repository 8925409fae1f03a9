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
	
	public ToyClickListener(ToyActivity activity, byte action) {
		this.action = action;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (action) {
			case 0: {
				activity.requestPermissions(new String[] {"android.permission.CAMERA"}, ToyActivity.REQUEST_CAMERA);
				break;
			}
			case 1: {
				activity.openAppSettings();
				break;
			}
			case 2: {
				activity.openAppSettings();
				break;
			}
			default: {
				activity.finish();
			}
		}
	}
}

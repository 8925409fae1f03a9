/*
 * Passes its callback to ProviderAdapter and overrides addExtraDataToAccessibilityNodeInfo with an
 * empty body, so no extra data is ever added.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityNodeHelper extends ProviderAdapter {
	
	public AccessibilityNodeHelper(BehaviorHolder callback) {
		super(callback);
	}
	
	@Override
	public void addExtraDataToAccessibilityNodeInfo(int virtualViewId, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
	}
}

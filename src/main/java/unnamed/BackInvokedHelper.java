/*
 * Wraps a back listener as a platform OnBackInvokedCallback and registers or unregisters callbacks
 * on a dispatcher, all passed as plain Objects so callers never name the platform back-dispatch
 * types.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackInvokedHelper {
	
	public static final BackInvokedHelper INSTANCE = new BackInvokedHelper();
	
	public OnBackInvokedCallback createCallback(BackListener listener) {
		listener.getClass();
		return new BackCallbackAdapter(listener, (byte) 1);
	}
	
	public void registerCallback(Object dispatcher, int priority, Object callback) {
		// The getClass calls throw NullPointerException on null arguments before the casts; the
		// casts then require a real dispatcher and callback.
		dispatcher.getClass();
		callback.getClass();
		((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(priority,((OnBackInvokedCallback)callback));
	}
	
	public void unregisterCallback(Object dispatcher, Object callback) {
		dispatcher.getClass();
		callback.getClass();
		((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback(((OnBackInvokedCallback)callback));
	}
}

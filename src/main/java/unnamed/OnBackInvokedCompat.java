/*
 * Adapters for the platform back-dispatch API. The callback returned by register is the object to
 * pass later to unregister, which converts it back with BackInvokedApi.asCallback. The dispatcher
 * arguments are typed as Object and cast, so anything other than an OnBackInvokedDispatcher throws
 * ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class OnBackInvokedCompat {

    public static OnBackInvokedDispatcher getOnBackInvokedDispatcher(final Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedCallback registerOnBackInvokedCallback(
        final Object dispatcher,
            OnBackPressedAction action
    ) {
        // A null action throws here, before anything is registered.
        Objects.requireNonNull(action);

    BackCallbackAdapter wrapped = new BackCallbackAdapter(action, (byte)0);
        BackInvokedApi.register(
            (OnBackInvokedDispatcher)dispatcher,
            wrapped
        );

        return wrapped;
    }

    public static void unregisterOnBackInvokedCallback(
        final Object dispatcher,
        final Object callback
    ) {
        OnBackInvokedCallback cb = BackInvokedApi.asCallback(callback);

        ((OnBackInvokedDispatcher)dispatcher).unregisterOnBackInvokedCallback(cb);
    }
}

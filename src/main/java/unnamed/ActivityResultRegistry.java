/*
 * An activity's result keys: each registered key gets its own request code, and a result for that
 * code goes to the key's handler while its owner is started, or waits for the next start.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public final class ActivityResultRegistry {
    public final Activity activity;
    public final HashMap keyToLifecycleContainers = new HashMap();
    public final HashMap<String, Integer> keyToRequestCode = new HashMap<>();
    public final HashMap<Integer, String> requestCodeToKey = new HashMap<>();
    public final HashMap<String, ResultLifecycleObserver> activeCallbacks = new HashMap<>();
    public final HashMap<String, ActivityResult> pendingResults = new HashMap<>();

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /** Request codes start above the 16 bits that fragments and the app use for their own. */
    public final void registerKey(String key) {
        if (!keyToRequestCode.containsKey(key)) {
            int requestCode = 0x10000 + keyToRequestCode.size();
            keyToRequestCode.put(key, requestCode);
            requestCodeToKey.put(requestCode, key);
        }
    }

    public final void unregister(String key) {
        Integer requestCode = keyToRequestCode.remove(key);
        if (requestCode != null) {
            requestCodeToKey.remove(requestCode);
        }
        activeCallbacks.remove(key);
        pendingResults.remove(key);
        ObserverRecord record = (ObserverRecord) keyToLifecycleContainers.remove(key);
        if (record != null) {
            for (EventObserver observer : record.observers) {
                record.lifecycle.removeObserver(observer);
            }
        }
    }

    /** False when the request code belongs to no key. */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = requestCodeToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        ResultLifecycleObserver observer = activeCallbacks.get(key);
        if (observer != null) {
            observer.callback.onEvent(observer.contract.parseResult(resultCode, data));
        } else {
            pendingResults.put(key, new ActivityResult(resultCode, data));
        }
        return true;
    }
}

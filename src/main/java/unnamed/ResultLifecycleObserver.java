/*
 * Ties a registered result key to its owner's lifecycle: from ON_START its handler receives
 * results, a result that came while it was stopped included; ON_STOP pauses that and ON_DESTROY
 * drops the key.
 */
package unnamed;

public final class ResultLifecycleObserver implements EventObserver {
    public final ActivityResultRegistry registry;
    public final String key;
    public final EventHandler callback;
    public final ResultContract contract;

    public ResultLifecycleObserver(ActivityResultRegistry registry, String key, EventHandler callback,
                                   ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public final void onStateChanged(Object source, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_START) {
            registry.activeCallbacks.put(key, this);
            ActivityResult pending = registry.pendingResults.remove(key);
            if (pending != null) {
                callback.onEvent(contract.parseResult(pending.resultCode, pending.data));
            }
        } else if (event == LifecycleEvent.ON_STOP) {
            registry.activeCallbacks.remove(key);
        } else if (event == LifecycleEvent.ON_DESTROY) {
            registry.unregister(key);
        }
    }
}

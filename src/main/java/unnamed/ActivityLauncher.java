/* Starts the activity of a registered result key; the result reaches the key's handler. */
package unnamed;

public final class ActivityLauncher {
    public final ActivityResultRegistry registry;
    public final String key;
    public final ResultContract contract;
    public final byte kind;

    public ActivityLauncher(ActivityResultRegistry registry, String key, ResultContract contract, byte kind) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
        this.kind = kind;
    }

    public final void launch(Object input) {
        Integer requestCode = registry.keyToRequestCode.get(key);
        if (requestCode == null) {
            throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with key "
                    + key + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
        registry.activity.startActivityForResult(contract.createIntent(input), requestCode);
    }
}

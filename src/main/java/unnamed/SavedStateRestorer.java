/*
 * Drops the appcompat entry from the owner's registry store when state is saved.
 */
package unnamed;

public final class SavedStateRestorer implements StateProvider {

    public final MenuHost owner;

    public SavedStateRestorer(MenuHost owner) {
        this.owner = owner;
    }

    @Override
    public final void saveState() {
        MenuHost host = owner;
        RegistryHandle handle = host.acquireRegistry();
        // The removal happens between begin and end on the acquired handle, so the store is
        // changed only while the handle is open.
        handle.begin();
        host.registry.store.remove("androidx:appcompat");
        handle.end();
    }
}

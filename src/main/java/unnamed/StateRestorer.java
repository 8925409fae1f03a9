/*
 * Acts as a saved-state provider in one of two modes, chosen by the constructor and recorded in
 * kind. The ChoreographerHolder constructor sets kind 1, keeps an ordered set and registers itself
 * with the holder; its saveState writes that set as a string list under classes_to_restore. The
 * MenuHost constructor sets kind 0, and saving then only calls the host's onSaveState.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class StateRestorer implements SavedStateSource {
    public final byte kind;
    /**
     * Holds a LinkedHashSet in kind 1 and the MenuHost in kind 0; saveState casts it according to
     * kind.
     */
    public final Object payload;

    public StateRestorer(@NonNull ChoreographerHolder holder) {
        this.kind = 1;
        // LinkedHashSet keeps insertion order and drops duplicates, so the saved list is ordered
        // and unique.
        this.payload = new LinkedHashSet<>();
        holder.registerProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public final @NonNull Bundle saveState() {
        byte kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 0: {
                Bundle bundle = new Bundle();
                ((MenuHost) payload).onSaveState();
                return bundle;
            }
            default: {
                Bundle bundle = Analytics.bundleOf(Arrays.copyOf(new ValuePair[0], 0));
                List list = CollectionUtils.toList((LinkedHashSet) payload);
                // putStringArrayList needs an ArrayList, so a list of any other type is copied
                // into one.
                bundle.putStringArrayList("classes_to_restore",
                        list instanceof ArrayList ? (ArrayList) list : new ArrayList<>(list));
                return bundle;
            }
        }
    }

    public StateRestorer(@NonNull MenuHost host) {
        this.kind = 0;
        this.payload = host;
    }
}

/*
 * Saved view state that adds a count and an enabled flag to the parcel data of SavedStateBase.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A subclass of {@link SavedStateBase} with additional state data. */
public final class SavedStateData extends SavedStateBase {

    public int count;
    public boolean enabled;

    @SuppressWarnings("WeakerAccess")
    public SavedStateData(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Reads the fields after the base fields, in the same order writeToParcel writes them; the
        // flag travels as an int, 1 or 0.
        count = source.readInt();
        enabled = source.readInt() != 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(count);
        out.writeInt(enabled ? 1 : 0);
    }

    public static final Parcelable.Creator<SavedStateData> CREATOR =
            new StateCreator((byte) 5);

    public SavedStateData(Parcelable superState) {
        super(superState);
    }
}

/*
 * Carries a session's state across a Parcel. writeToParcel writes its lists, item array, version
 * and label in one fixed order. CREATOR, an ActivityResultCreator built with kind 6, must read
 * them back in exactly that order, because a Parcel holds no field names and any mismatch shifts
 * every later read. records and entries are raw ArrayLists passed to writeTypedList, so their
 * elements must be Parcelable for the write to succeed.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable state made of string lists, a typed item array, an index, a label and typed lists.
 */
public final class SessionState implements Parcelable {

    /** Parcelable lists, written as typed lists. */
    public ArrayList records, entries;
    /** A string list, written after the label. */
    public ArrayList<String> extras;
    /** The version value. */
    public int version;
    /** The attached label. */
    public String label;
    /** The raw keys. */
    public ArrayList<String> keys;
    /** The raw values. */
    public ArrayList<String> values;
    /** The parcelable items, written as a typed array. */
    public SessionItem[] items;

    /**
     * Describes the kinds of special objects contained in the parcel.
     *
     * @return The description flags (none).
     */
    @Override
    public final int describeContents() {
        // Zero reports that no file descriptors are among the written contents.
        return 0;
    }

    /**
     * Write the class's fields into the destination location.
     *
     * @param destination The destination location.
     * @param flags       The writing flags.
     */
    @Override
    public final void writeToParcel(Parcel destination, int flags) {
        // WRITE the keys list.
        destination.writeStringList(keys);
        // WRITE the values list.
        destination.writeStringList(values);
        // WRITE the items' session items.
        destination.writeTypedArray(items, flags);
        // WRITE the version value.
        destination.writeInt(version);
        // WRITE the attached label.
        destination.writeString(label);
        // WRITE the extras list.
        destination.writeStringList(extras);
        // WRITE the entries list.
        destination.writeTypedList(entries);
        // WRITE the records list.
        destination.writeTypedList(records);
    }

    // The parceled fields' creator.
    public static final Parcelable.Creator<SessionState> CREATOR = new ActivityResultCreator((byte) 6);
}

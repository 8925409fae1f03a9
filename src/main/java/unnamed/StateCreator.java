/*
 * Recreates saved-state objects from a Parcel. The type byte given at construction picks one of
 * five classes, with any other value falling to SavedStateData. Both createFromParcel overloads
 * follow the same mapping, and the one without a class loader passes null. newArray keeps the same
 * mapping, so arrays always match the created type.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final byte type;

    public StateCreator(byte type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (type) {
            // Type 0 expects a null parcelable in the parcel and then returns the shared EMPTY
            // instance; a non-null value goes to Checks.fail, and null is returned after that.
            case 0: {
                Parcelable parcelable = parcel.readParcelable(classLoader);
                if (parcelable == null) {
                    return SavedStateBase.EMPTY;
                }
                Checks.fail("superState must be null");
                return null;
            }
            case 1:
                return new PagerSavedState(parcel, classLoader);
            case 2:
                return new SearchSavedState(parcel, classLoader);
            case 3:
                return new TabSavedState(parcel, classLoader);
            case 4:
                return new SettingsSavedState(parcel, classLoader);
            default:
                return new SavedStateData(parcel, classLoader);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (type) {
            case 0:
                return new SavedStateBase[i];
            case 1:
                return new PagerSavedState[i];
            case 2:
                return new SearchSavedState[i];
            case 3:
                return new TabSavedState[i];
            case 4:
                return new SettingsSavedState[i];
            default:
                return new SavedStateData[i];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (type) {
            case 0: {
                Parcelable parcelable = parcel.readParcelable(null);
                if (parcelable == null) {
                    return SavedStateBase.EMPTY;
                }
                Checks.fail("superState must be null");
                return null;
            }
            case 1:
                return new PagerSavedState(parcel, null);
            case 2:
                return new SearchSavedState(parcel, null);
            case 3:
                return new TabSavedState(parcel, null);
            case 4:
                return new SettingsSavedState(parcel, null);
            default:
                return new SavedStateData(parcel, null);
        }
    }
}

/*
 * Parcelable pair of a result code and an optional Intent. The parcel holds the code, then a 0/1
 * presence flag, then the Intent when the flag is 1.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
	public final static Parcelable.Creator<ActivityResult> CREATOR = new ActivityResultCreator((byte) 0);

	public final int resultCode;

	public final Intent data;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(
		final Parcel p,
		final int flags
	) {
		p.writeInt(resultCode);
		p.writeInt(data == null ? 0 : 1);
		if(data != null) data.writeToParcel(p, flags);
	}

	public ActivityResult(Parcel p) {
		resultCode = p.readInt();
		// Reads must follow the order used in writeToParcel, or the Intent would be read from the
		// wrong position.
		data = p.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(p);
	}

	public ActivityResult(final int resultCode, final Intent data) {
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public String toString() {
		// Any code other than RESULT_OK and RESULT_CANCELED shows as its number.
		return "ActivityResult{resultCode=" + (resultCode != Activity.RESULT_OK ? resultCode != Activity.RESULT_CANCELED ? resultCode : "RESULT_CANCELED" : "RESULT_OK") + ", data=" + data + '}';
	}
}

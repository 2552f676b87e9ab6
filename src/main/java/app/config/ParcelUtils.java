package app.config;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {

    /**
     * Reads a value written after a presence flag: 0 means null, anything else a value made by
     * creator.
     */
    public static <T extends Parcelable> T readParcelable(final Parcel parcel,
                                                          final Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}

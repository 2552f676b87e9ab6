package app.config;

import android.location.Location;
import android.os.Parcel;

public abstract class LocationCallbackStub extends BinderBase implements LocationCallback {
    public static final int RESERVED;

    static {
        RESERVED = 0;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only transaction code 1 is handled. Any other code returns false, reporting the call as
        // not handled.
        if (code != 1) {
            return false;
        } else {
            // Read location from parcel
            Location location = ParcelUtils.readParcelable(data, Location.CREATOR);

            // The impl's monitor orders the delivery with other calls on the impl.
            synchronized (this) {
                onLocationResult(location);
            }
            return true;
        }
    }

    protected LocationCallbackStub() {
        super(null);
    }
}

package app.config;

import android.location.Location;
import android.location.LocationListener;

/**
 * Hands each location sent to this binder to its listener.
 */
public class LocationCallbackImpl extends LocationCallbackStub {
    public final LocationListener listener;

    public LocationCallbackImpl(final LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocationResult(final Location location) {
        listener.onLocationChanged(location);
    }
}

package app.config;

import android.location.Location;
import android.os.IInterface;

/**
 * Receives locations sent through a binder.
 */
public interface LocationCallback extends IInterface {
    void onLocationResult(Location location);
}

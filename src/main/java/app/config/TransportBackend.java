package app.config;

import com.google.android.datatransport.runtime.backends.BackendResponse;

/** A destination for event batches, registered in the BackendRegistry under its name. */
public interface TransportBackend {
    BackendResponse send(BackendRequest request);
}

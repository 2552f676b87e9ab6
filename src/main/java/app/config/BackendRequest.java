package app.config;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** The events of a batch and the batch's extras, as one send to a backend. */
public final class BackendRequest {
    public final Iterable<EventInternal> events;
    public final byte[] extras;

    public BackendRequest(Iterable<EventInternal> events, byte[] extras, DefaultConstructorMarker marker) {
        this.events = events;
        this.extras = extras;
    }
}

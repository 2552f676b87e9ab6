package app.config;

/** An event kept in the EventStore until its batch is uploaded. */
public final class StoredEvent {
    private final EventInternal event;

    public StoredEvent(EventInternal event) {
        this.event = event;
    }

    public EventInternal getEvent() {
        return event;
    }
}

package app.config;

/** The events of one backend, sent together with the backend's extras. */
public final class EventBatch {
    private final String backendName;
    private final byte[] extras;

    public EventBatch(String backendName, byte[] extras) {
        this.backendName = backendName;
        this.extras = extras;
    }

    public String getBackendName() {
        return backendName;
    }

    public byte[] getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "EventBatch(" + backendName + ")";
    }
}

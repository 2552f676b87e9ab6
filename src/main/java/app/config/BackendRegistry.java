package app.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The backends the uploader can send to, by name. */
public final class BackendRegistry {
    public final Map<String, TransportBackend> backends = new ConcurrentHashMap<>();

    /** Null for a name that no backend is registered under. */
    public TransportBackend getBackend(String name) {
        return backends.get(name);
    }
}

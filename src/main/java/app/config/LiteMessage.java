package app.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the stored messages. Each message answers the runtime's requests in dynamicMethod, by
 * number: 1 is-initialized, 3 message info, 4 new instance, 5 new builder, 6 default instance.
 */
public abstract class LiteMessage<M extends LiteMessage<M, B>, B extends GeneratedBuilder<M, B>> {
    private static final Map<Class<?>, Object> defaultInstances = new ConcurrentHashMap<>();

    protected static <T> void registerDefaultInstance(Class<T> messageClass, T defaultInstance) {
        defaultInstances.put(messageClass, defaultInstance);
    }

    protected abstract Object dynamicMethod(int method, Object arg0, Object arg1);

    @SuppressWarnings("unchecked")
    protected final B createBuilder() {
        return (B) dynamicMethod(5, null, null);
    }
}

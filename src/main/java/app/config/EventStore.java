package app.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * The events waiting for upload, by batch, kept in memory. Its lock makes each section run
 * through it one transaction.
 */
public final class EventStore implements CacheSource, TransactionRunner {
    private final Map<EventBatch, List<StoredEvent>> pending = new LinkedHashMap<>();

    @Override
    public synchronized <T> T run(Function0<T> section) {
        return section.invoke();
    }

    public synchronized void persist(EventBatch batch, EventInternal event) {
        List<StoredEvent> events = pending.get(batch);
        if (events == null) {
            events = new ArrayList<>();
            pending.put(batch, events);
        }
        events.add(new StoredEvent(event));
    }

    /** A copy of the batch's pending events; empty when it has none. */
    public synchronized List<StoredEvent> loadBatch(EventBatch batch) {
        List<StoredEvent> events = pending.get(batch);
        return events == null ? new ArrayList<>() : new ArrayList<>(events);
    }

    public synchronized void delete(EventBatch batch, Iterable<StoredEvent> events) {
        List<StoredEvent> stored = pending.get(batch);
        if (stored == null) {
            return;
        }
        for (StoredEvent event : events) {
            stored.remove(event);
        }
        if (stored.isEmpty()) {
            pending.remove(batch);
        }
    }

    /** The batches that still have events to upload. */
    public synchronized List<EventBatch> loadActiveBatches() {
        return new ArrayList<>(pending.keySet());
    }
}

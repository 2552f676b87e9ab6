/*
 * Tests the uploader that sends stored event batches to a backend named by the batch. A batch goes
 * out as one request holding its events and extras. An ok answer clears the stored events, a
 * transient error keeps them and schedules the next attempt, and a name with no registered backend
 * drops the batch. The store, the registry, the scheduler and the inline executor are local to
 * each test, and the scheduler only records "backend#attempt" strings.
 */
package app.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.datatransport.runtime.backends.BackendResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventUploaderTest {
    private final EventBatch batch = new EventBatch("cct", new byte[] {1, 2});
    private final EventStore store = new EventStore();
    private final BackendRegistry registry = new BackendRegistry();
    private final List<String> scheduled = new ArrayList<>();
    private final List<BackendRequest> sent = new ArrayList<>();
    /**
     * The same store fills two constructor slots, and tasks run inline on the calling thread, so
     * an upload is finished when it returns.
     */
    private final EventUploader uploader = new EventUploader(RuntimeEnvironment.getApplication(),
            registry, (b, attempt) -> scheduled.add(b.getBackendName() + "#" + attempt), store,
            Runnable::run, store, null);

    /**
     * A backend that records each request in sent and answers with the given response.
     */
    private TransportBackend answering(BackendResponse response) {
        return request -> {
            sent.add(request);
            return response;
        };
    }

    @Test
    public void startedRepositoryUploadsStoredEventsToTheirBackend() {
        // Uses the uploader and store that the repository builds itself instead of the locally
        // built ones.
        AppRepository.init(RuntimeEnvironment.getApplication());
        EventUploader networkSource = AppRepository.getInstance().networkSource;
        EventStore cache = (EventStore) AppRepository.getInstance().cacheSource;
        networkSource.backendRegistry.backends.put("cct", answering(BackendResponse.ok(0)));
        EventInternal first = new EventInternal();
        EventInternal second = new EventInternal();
        cache.persist(batch, first);
        cache.persist(batch, second);

        // Both events belong to one batch, so a single request carries them in the order they were
        // stored.
        networkSource.upload(batch, 1);

        assertEquals(1, sent.size());
        List<EventInternal> events = new ArrayList<>();
        sent.get(0).events.forEach(events::add);
        assertEquals(Arrays.asList(first, second), events);
        assertArrayEquals(new byte[] {1, 2}, sent.get(0).extras);
        // The ok answer clears the sent events from the cache.
        assertTrue(cache.loadBatch(batch).isEmpty());
    }

    @Test
    public void emptyBatchContactsNoBackend() {
        registry.backends.put("cct", answering(BackendResponse.transientError()));
        // Nothing is stored, so neither the backend nor the scheduler is reached, even though this
        // backend would answer with an error.
        uploader.upload(batch, 1);
        assertTrue(sent.isEmpty());
        assertTrue(scheduled.isEmpty());
    }

    @Test
    public void unknownBackendDeletesTheBatch() {
        store.persist(batch, new EventInternal());
        // The batch names "cct", which is not registered, so its stored event is deleted and no
        // request is made.
        registry.backends.put("other", answering(BackendResponse.ok(0)));
        uploader.upload(batch, 1);
        assertTrue(sent.isEmpty());
        assertTrue(store.loadActiveBatches().isEmpty());
    }

    @Test
    public void transientErrorKeepsTheEventsForTheNextAttempt() {
        store.persist(batch, new EventInternal());
        registry.backends.put("cct", answering(BackendResponse.transientError()));
        // Attempt 3 fails transiently, so the scheduler gets attempt 4 and the event stays stored.
        uploader.upload(batch, 3);
        assertEquals(Arrays.asList("cct#4"), scheduled);
        assertEquals(1, store.loadBatch(batch).size());
    }
}

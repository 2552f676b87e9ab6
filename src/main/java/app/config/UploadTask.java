package app.config;

import com.google.android.datatransport.runtime.backends.BackendResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Records the outcome of one upload: a transient error keeps the events and schedules the next
 * attempt; any other outcome (sent, refused, or no backend) deletes them.
 */
public final class UploadTask implements Function0<Unit> {
    private final EventUploader uploader;
    private final BackendResponse response;
    private final Iterable<StoredEvent> events;
    private final EventBatch batch;
    private final int attempt;

    public UploadTask(EventUploader uploader, BackendResponse response, Iterable<StoredEvent> events,
                      EventBatch batch, int attempt) {
        this.uploader = uploader;
        this.response = response;
        this.events = events;
        this.batch = batch;
        this.attempt = attempt;
    }

    @Override
    public Unit invoke() {
        if (response.getStatus() == BackendResponse.Status.TRANSIENT_ERROR) {
            uploader.scheduler.schedule(batch, attempt + 1);
        } else {
            uploader.store.delete(batch, events);
        }
        return Unit.INSTANCE;
    }
}

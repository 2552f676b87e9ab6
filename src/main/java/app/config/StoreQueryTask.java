package app.config;

import kotlin.jvm.functions.Function0;

/** Loads the pending events of a batch from the uploader's store. */
public final class StoreQueryTask implements Function0<Iterable<StoredEvent>> {
    private final EventUploader uploader;
    private final EventBatch batch;

    public StoreQueryTask(EventUploader uploader, EventBatch batch) {
        this.uploader = uploader;
        this.batch = batch;
    }

    @Override
    public Iterable<StoredEvent> invoke() {
        return uploader.store.loadBatch(batch);
    }
}

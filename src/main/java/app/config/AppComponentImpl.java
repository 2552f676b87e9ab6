package app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Builds the event-upload repository: an in-memory event store, the backend registry, and an
 * uploader whose retries run later on the IO thread.
 */
public final class AppComponentImpl implements AppComponent {
    /** Delay before the second attempt; it doubles with each further attempt. */
    public static final long RETRY_DELAY_MS = 30_000L;
    public final AtomicReference<AppRepository> repositoryRef = new AtomicReference<>();

    public AppComponentImpl(Context context, DefaultConstructorMarker marker) {
        ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor();
        Handler main = new Handler(Looper.getMainLooper());
        EventStore store = new EventStore();
        WorkScheduler scheduler = (batch, attempt) -> io.schedule(
                () -> repositoryRef.get().networkSource.upload(batch, attempt),
                RETRY_DELAY_MS << Math.min(Math.max(attempt - 2, 0), 6), TimeUnit.MILLISECONDS);
        EventUploader uploader = new EventUploader(context.getApplicationContext(),
                new BackendRegistry(), scheduler, store, io, store, new Clock() {});
        repositoryRef.set(new AppRepository(io::execute, main::post, store, uploader,
                new AppExecutors(io, store, scheduler)));
    }
}

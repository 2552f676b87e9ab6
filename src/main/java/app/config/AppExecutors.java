package app.config;

import java.util.concurrent.Executor;

/** What the repository's start-up work needs: the IO thread, the event store and the scheduler. */
public final class AppExecutors {
    public final Executor ioExecutor;
    public final EventStore store;
    public final WorkScheduler scheduler;

    public AppExecutors(Executor ioExecutor, EventStore store, WorkScheduler scheduler) {
        this.ioExecutor = ioExecutor;
        this.store = store;
        this.scheduler = scheduler;
    }
}

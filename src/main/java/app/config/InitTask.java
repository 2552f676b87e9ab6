package app.config;

/** Schedules a first upload attempt for every batch that still holds events. */
public final class InitTask implements Runnable {
    private final AppExecutors appExecutors;

    public InitTask(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
    }

    @Override
    public void run() {
        for (EventBatch batch : appExecutors.store.loadActiveBatches()) {
            appExecutors.scheduler.schedule(batch, 1);
        }
    }
}

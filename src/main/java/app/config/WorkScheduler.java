package app.config;

/** Schedules a later upload of a batch, as the given attempt. */
public interface WorkScheduler {
    void schedule(EventBatch batch, int attempt);
}

package app.config;

/** Where the constraint trackers run their listener callbacks. */
public interface TaskExecutor {
}

package app.config;

import java.util.concurrent.Executor;

/** Runs the trackers' listener callbacks on the given background executor. */
public class DefaultTaskExecutor implements TaskExecutor {
    public final Executor backgroundExecutor;

    public DefaultTaskExecutor(Executor backgroundExecutor) {
        this.backgroundExecutor = backgroundExecutor;
    }
}

package app.config;

import java.util.concurrent.Executor;

/** Runs the repository's work on one thread, the IO thread or the main thread. */
public interface EventDispatcher extends Executor {
}

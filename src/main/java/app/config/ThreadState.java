package app.config;

/**
 * The state ThreadStateHolder keeps for one thread.
 */
public interface ThreadState {
}

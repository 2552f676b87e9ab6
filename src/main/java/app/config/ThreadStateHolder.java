package app.config;

public final class ThreadStateHolder {
    public static final ThreadStateHolder INSTANCE = null;
    public static final ThreadLocal<ThreadState> threadLocalState = new ThreadLocal<>();

    /**
     * Each thread gets its own ThreadState, created on its first call. Later calls on that thread
     * return the same instance.
     */
    public static final ThreadState getOrCreate() {
        // Get current thread state; null if not yet initialized
        ThreadState threadState = threadLocalState.get();

        // Lazily initialize per-thread instance
        if (threadState == null) {
            threadState = new ThreadStateImpl(Thread.currentThread());
            threadLocalState.set(threadState);
        }
        return threadState;
    }
}

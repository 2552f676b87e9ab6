/*
 * Implements ThreadState by keeping a final reference to the thread it describes.
 */
package app.config;

public final class ThreadStateImpl implements ThreadState {
    public final Thread thread;

    public ThreadStateImpl(final Thread thread) {
        this.thread = thread;
    }
}

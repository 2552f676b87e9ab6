/*
 * Creates threads that set their own Android process-level priority once they start running. The
 * factory passes its prefix as the whole thread name, so every thread from one factory gets the
 * same name.
 */
package app.config;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    public String namePrefix;
    public int priority;

    public PriorityThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new PriorityThread(runnable, namePrefix, priority);
    }

    public static class PriorityThread extends Thread {
        public final int threadPriority;

        public PriorityThread(Runnable runnable, String name, int threadPriority) {
            super(runnable, name);
            this.threadPriority = threadPriority;
        }

        @Override
        public void run() {
            // Process.setThreadPriority(int) acts on the calling thread, so it must run here on
            // the new thread and before super.run for the task to execute at this priority.
            android.os.Process.setThreadPriority(threadPriority);
            super.run();
        }
    }
}

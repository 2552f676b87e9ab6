/*
 * Posts runnables to the main looper through one shared handler, after the given delay in
 * milliseconds.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class MainThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(long delayMs, Runnable runnable) {
        handler.postDelayed(runnable, delayMs);
    }
}

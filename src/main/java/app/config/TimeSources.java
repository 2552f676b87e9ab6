package app.config;

import android.os.SystemClock;

/**
 * The clocks the app reads time from.
 */
public final class TimeSources {
    public static final TimeSources INSTANCE = new TimeSources();

    private final Timer timer = new Timer();

    public Timer getTimer() {
        return timer;
    }

    public static final class Timer {
        /**
         * Milliseconds since boot, deep sleep included.
         */
        public long getElapsedTime() {
            return SystemClock.elapsedRealtime();
        }
    }
}

package app.config;

import android.os.Trace;

/** Trace sections of the drawing code. */
public final class LottieLog {
    private LottieLog() {
    }

    public static void endSection(String section) {
        Trace.endSection();
    }
}

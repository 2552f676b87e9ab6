package app.config;

import android.content.Context;
import android.util.Log;

/**
 * The app's log: debug lines under a prefixed tag, and non-fatal errors reported with the context
 * they happened in.
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static String tagWithPrefix(String tag) {
        return "Launcher." + tag;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String format, Object arg) {
        Log.d(tag, String.format(format, arg));
    }

    /**
     * Reports a non-fatal error. Mask bit 2 leaves extra at its default, null.
     */
    public static void report(Throwable error, Context context, Object extra, int mask) {
        if ((mask & 2) != 0) {
            extra = null;
        }
        String where = context == null ? "" : context.getClass().getSimpleName();
        Log.e(tagWithPrefix("Report"), extra == null ? where : where + ": " + extra, error);
    }
}

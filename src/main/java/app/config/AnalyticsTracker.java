package app.config;

/** Records usage events in the app's log. */
public final class AnalyticsTracker {
    public void log(String name, Object params) {
        AppLog.INSTANCE.log(params == null ? "event " + name : "event " + name + " " + params);
    }

    /** Mask bit 2 leaves params at its default, none. */
    public static void logEvent(AnalyticsTracker tracker, String name, Object params, int mask) {
        tracker.log(name, (mask & 2) != 0 ? null : params);
    }
}

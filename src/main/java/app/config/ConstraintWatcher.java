package app.config;

/**
 * Watches a set of trackers and reports to the callback which tracked ids have their constraints
 * met. It sets itself as the listener of each tracker.
 */
public class ConstraintWatcher implements ConstraintTracker.Listener {
    public static final String TAG = Logger.tagWithPrefix("ConstraintWatcher");
    public final Object lock = new Object();
    public final ConstraintCallback callback;
    private final ConstraintTracker<?>[] trackers;

    public ConstraintWatcher(ConstraintCallback callback, ConstraintTracker<?>... trackers) {
        this.callback = callback;
        this.trackers = trackers;
        for (ConstraintTracker<?> tracker : trackers) {
            tracker.listener = this;
        }
    }

    /** False while any tracker tracks the id and its current value keeps the id constrained. */
    public boolean isConstraintMet(String id) {
        synchronized (lock) {
            for (ConstraintTracker<?> tracker : trackers) {
                if (isConstrained(tracker, id)) {
                    return false;
                }
            }
            return true;
        }
    }

    private static <T> boolean isConstrained(ConstraintTracker<T> tracker, String id) {
        return tracker.value != null && tracker.isConstrained(tracker.value) && tracker.trackedIds.contains(id);
    }
}

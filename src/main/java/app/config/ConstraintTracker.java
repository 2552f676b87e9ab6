package app.config;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements common functionality to watch changes to {@link T}s in different classes.
 */
public abstract class ConstraintTracker<T> implements TrackerListener<T> {

    public ConstraintController<T> controller;
    public void setItems(Iterable<Item> items) {
        // The tracked ids are rebuilt from scratch, so ids from an earlier call never linger.
        trackedIds.clear();
        for (Item spec : items) {
            if (matchesItem(spec)) {
                trackedIds.add(spec.id);
            }
        }

        // With nothing to track, this tracker unregisters from the controller.
        if (trackedIds.isEmpty()) {
            this.controller.removeListener(this);
        } else {
            ConstraintController<T> controller = this.controller;
            synchronized (controller.lock) {
                // add returns false when already registered, so the initial report runs only on
                // first registration.
                if (controller.listeners.add(this)) {

                    // The first listener initializes the state and starts the tracking
                    if (controller.listeners.size() == 1) {

                        // The initial state is read under the lock before tracking starts, so
                        // currentValue is set before any tracking update arrives.
                        controller.currentValue = controller.getInitialState();

                        String tag = ConstraintController.TAG;
                        String message = "%s: initial state = %s";
                        String className = controller.getClass().getSimpleName();
                        String logMessage = String.format(message, className, controller.currentValue);
                        Logger.getInstance().debug(tag, logMessage);

                        controller.startTracking();
                    }

                    // A new listener gets the current value at once instead of waiting for the
                    // next change.
                    onChanged(controller.currentValue);
                }
            }
        }
        reportState(listener, value);
    }
    public T value;
    public Listener listener;
    /**
     * Only setItems changes these ids. The unmet path passes this list itself to the callback, not
     * a copy.
     */
    public final List<String> trackedIds = new ArrayList<>();

    /**
     * Constructs a {@link ConstraintTracker} based on the {@link ConstraintController}.
     *
     * @param controller The owning {@link ConstraintController}.
     */
    public ConstraintTracker(ConstraintController<T> controller) {
        this.controller = controller;
    }


    public interface Listener {
    }

    /**
     * Nothing is reported while no ids are tracked or no listener is set. Callbacks run while
     * holding watcher.lock.
     */
    public final void reportState(Listener listener, T value) {
        if (trackedIds.isEmpty() || listener == null) {
            return;
        }

        // isConstrained returning true means the constraints are unmet. A null value always counts as
        // unmet.
        if (value != null && !isConstrained(value)) {
            // Only tracked ids that the watcher also reports as met are passed on. The callback
            // runs even when that list is empty.
            ConstraintWatcher watcher = (ConstraintWatcher) listener;
            synchronized (watcher.lock) {
                List<String> metIds = new ArrayList<>();
                for (String id : trackedIds) {
                    if (watcher.isConstraintMet(id)) {
                        Logger.getInstance().debug(
                            ConstraintWatcher.TAG,
                            String.format("Constraints met for %s", id)
                        );
                        metIds.add(id);
                    }
                }
                ConstraintCallback callback = watcher.callback;
                if (callback != null) {
                    callback.onConstraintsMet(metIds);
                }
            }
        } else {
            // When unmet, every tracked id is reported, without asking the watcher.
            ConstraintWatcher watcher = (ConstraintWatcher) listener;
            synchronized (watcher.lock) {
                ConstraintCallback callback = watcher.callback;
                if (callback != null) {
                    callback.onConstraintsUnmet(trackedIds);
                }
            }
        }
    }

    /**
     * Stores the new value and reports the constraint state of the tracked ids.
     *
     * @param newValue The current value of {@link T}.
     */
    @Override
    public void onChanged(T newValue) {
        // The value is stored before reporting, so callbacks see the latest value in the field.
        value = newValue;
        reportState(listener, newValue);
    }

    /**
     * Checks to see if {@link T} keeps the tracked ids constrained.
     *
     * @return {@code true} if the constraints are not met for {@code value}; {@code false} if they are.
     */
    public abstract boolean isConstrained(T value);

    /**
     * Checks to see if {@link Item} matters for this tracker. The ids of matching items are tracked.
     *
     * @param item The item to check.
     * @return {@code true} if the item matters for the tracker.
     */
    public abstract boolean matchesItem(Item item);


}

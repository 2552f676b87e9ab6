/*
 * Keeps the latest value of a tracked condition and tells listeners when it changes. Subclasses
 * give the initial state and start and stop the tracking. One lock guards both the value and the
 * listener set.
 */
package app.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ConstraintController<T> {

    public static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
    public final Context appContext;
    public T currentValue;
    public final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();
    public final Object lock = new Object();
    public final TaskExecutor taskExecutor;

    public abstract T getInitialState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public ConstraintController(Context context, TaskExecutor taskExecutor) {
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * A value equal to the current one, by identity or equals, does nothing. A new value is stored
     * and the listeners are told on the background executor. taskExecutor must be a
     * DefaultTaskExecutor, or the cast fails.
     */
    public void setState(T newState) {
        synchronized (this.lock) {
            if (!(this.currentValue == newState || (this.currentValue != null && this.currentValue.equals(newState)))) {
                this.currentValue = newState;
                // The copy lets listeners be added or removed while callbacks run.
                final List<ConstraintListener<T>> listenersCopy = new ArrayList<>(this.listeners);
                ((DefaultTaskExecutor) this.taskExecutor).backgroundExecutor.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (ConstraintListener constraintListener : listenersCopy) {
                                constraintListener.onChanged(ConstraintController.this.currentValue);
                            }
                        }
                    });
            }
        }
    }

    public void removeListener(ConstraintListener<T> listener) {
        synchronized (this.lock) {
            // Tracking stops only when a listener that was present is removed and none remain.
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                stopTracking();
            }
        }
    }
}

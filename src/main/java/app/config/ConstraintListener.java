package app.config;

/** Receives each new state of a tracked constraint. */
public interface ConstraintListener<T> {
    void onChanged(T newValue);
}

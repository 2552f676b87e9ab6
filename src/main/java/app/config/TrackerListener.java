package app.config;

/** The same listener as ConstraintListener, under the name the trackers implement. */
public interface TrackerListener<T> extends ConstraintListener<T> {
}

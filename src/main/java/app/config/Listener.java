package app.config;

/**
 * A listener of a BaseListenerFragment whose state is of type S.
 */
public interface Listener<S> {
}

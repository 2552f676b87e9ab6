/*
 * Receives one Event.Data through dispatch, and returns nothing to the caller.
 */
package app.config;

public interface Dispatcher {
    void dispatch(Event.Data data);
}

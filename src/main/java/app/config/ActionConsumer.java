/*
 * Casts each accepted value to Event.Data, throwing ClassCastException for other types, and
 * dispatches it through the held Dispatcher.
 */
package app.config;

public class ActionConsumer implements Consumer {

    public final Dispatcher action;


    public ActionConsumer(Dispatcher action) {
        this.action = action;
    }

    @Override
    public void accept(Object value) {
        Event.Data data = (Event.Data) value;
        action.dispatch(data);
    }
}

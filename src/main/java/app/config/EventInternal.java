package app.config;

/** One analytics event, as it is handed to a backend. */
public class EventInternal {
}

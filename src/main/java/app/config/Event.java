package app.config;

/**
 * An event handed to a SizedCallback; its Data is what a Dispatcher dispatches.
 */
public class Event {

    public static class Data {
    }
}

package app.config;

/** The app-wide holder of the event-upload repository. */
public interface AppComponent {
}

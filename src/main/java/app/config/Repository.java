package app.config;

/** The event-upload repository. */
public interface Repository {
}

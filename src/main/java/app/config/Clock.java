package app.config;

/** The uploader's time source; nothing reads the time yet. */
public interface Clock {
}

package app.config;

/** The kind of a PVException's error; no kind is named yet. */
public enum ErrorType {
}

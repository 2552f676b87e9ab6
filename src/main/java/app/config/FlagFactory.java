package app.config;

/** The source that config flags are made for. */
public interface FlagFactory {
}

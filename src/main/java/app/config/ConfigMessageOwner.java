package app.config;

/** A stored message that owns config fields. */
public interface ConfigMessageOwner {
}

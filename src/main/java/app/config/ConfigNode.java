package app.config;

/** A node of the app's config. */
public class ConfigNode {
}

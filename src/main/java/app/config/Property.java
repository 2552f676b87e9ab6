package app.config;

/**
 * A named value of type T.
 */
public final class Property<T> {
    public final String name;

    public Property(final String name) {
        this.name = name;
    }
}

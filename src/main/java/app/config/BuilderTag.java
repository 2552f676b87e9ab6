package app.config;

/** Marks the builder constructors that the messages call; only null is passed. */
public final class BuilderTag {
    private BuilderTag() {
    }
}

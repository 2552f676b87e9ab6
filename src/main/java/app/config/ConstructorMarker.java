package app.config;

/** Marks the constructors of companion objects; callers always pass null. */
public final class ConstructorMarker {
}

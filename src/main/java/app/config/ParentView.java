package app.config;

/** The view a preference is bound into. */
public interface ParentView {
}

package app.config;

/** Hears the home screen's lifecycle; each method does nothing unless overridden. */
public interface HomeListener {
    default void onHomeResume() {
    }

    default void onHomePause() {
    }

    default void onStart() {
    }

    default void onStop() {
    }
}

package app.config;

/**
 * Told of a bottom sheet's slide offset on each animation frame.
 */
public interface SlideCallback {
    void onSlide(float offset);
}

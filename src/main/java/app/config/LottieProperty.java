package app.config;

import android.graphics.ColorFilter;

/** The properties a value callback can replace; compared by identity. */
public final class LottieProperty {
    public static final Integer COLOR = 1;
    public static final Integer OPACITY = 4;
    public static final ColorFilter COLOR_FILTER = new ColorFilter();

    private LottieProperty() {
    }
}

package app.config;

/** The end of a trace section that the drawing code marks. */
public final class LottieLog {
    private LottieLog() {
    }

    /** The drawing code begins no section, so there is none to end. */
    public static void endSection(String section) {
    }
}

package app.config;

/** The options part of a ConfigMessage; it has no fields yet. */
public final class OptionsMessage {
    private static final OptionsMessage DEFAULT_INSTANCE = new OptionsMessage();

    public static OptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}

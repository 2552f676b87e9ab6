package app.config;

/** The detail part of a ConfigMessage; it has no fields yet. */
public final class DetailMessage {
    private static final DetailMessage DEFAULT_INSTANCE = new DetailMessage();

    public static DetailMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}

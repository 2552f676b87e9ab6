package app.config;

/**
 * Keeps notification texts within the length the system stores.
 */
public final class TextSanitizer {
    public static final int MAX_LENGTH = 5 * 1024;

    /**
     * Returns text cut to MAX_LENGTH characters; null stays null.
     */
    public static CharSequence sanitize(final CharSequence text) {
        if (text != null && text.length() > MAX_LENGTH) {
            return text.subSequence(0, MAX_LENGTH);
        }
        return text;
    }
}

/*
 * Appends prefix then c to the builder and returns its full content, earlier text included.
 */
package app.config;

public final class StringAppender {

    public static String appendChar(StringBuilder builder, String prefix, char c) {
        builder.append(prefix).append(c);
        return builder.toString();
    }

}

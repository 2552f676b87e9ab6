/*
 * Reports an unhandled HTTP status as a non-retryable ServerConnectionException, keeping the code
 * in statusCode and building the message text from it.
 */
package dralalio.launcher.util;

import app.config.StringUtilsKt;

public final class HttpException extends ServerConnectionException {
    public final int statusCode;

    public HttpException(final int statusCode, final String message) {
        super(false, null, StringUtilsKt.concat("Unhandled HTTP response code: ",
                Integer.valueOf(statusCode)), 2);
        this.statusCode = statusCode;
    }
}

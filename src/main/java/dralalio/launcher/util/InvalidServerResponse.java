/*
 * Marks a malformed server reply as a non-retryable ServerConnectionException. The flags
 * constructor reads bit 1 as dropping the cause and bit 2 as building the message from the cause.
 * The no-argument form passes 3, which sets both bits, so its cause is null and its text uses the
 * "no cause message" fallback.
 */
package dralalio.launcher.util;

import app.config.StringUtilsKt;

public final class InvalidServerResponse extends ServerConnectionException {

    public InvalidServerResponse() {
        this(null, null, 3);
    }

    public InvalidServerResponse(final Throwable cause, final String message) {
        super(false, cause, message);
    }

    public InvalidServerResponse(final Throwable cause,
                                 final String message,
                                 final int flags) {

        super(false, causeOf(cause, flags), detailOf(cause, flags));
    }

    /**
     * Without bit 2 the detail is null, so the exception carries no message. With bit 2, the text
     * uses the message of whichever cause survives bit 1.
     */
    private static String detailOf(final Throwable cause, final int flags) {
        final String detail;
        if ((flags & 2) != 0) {
            String message = null;
            final Throwable settingCause = causeOf(cause, flags);
            if (settingCause != null) {
                message = settingCause.getMessage();
            }
            if (message == null) {
                message = "no cause message";
            }
            detail = StringUtilsKt.concat("Invalid server response: ", message);
        } else {
            detail = null;
        }
        return detail;
    }

    private static Throwable causeOf(final Throwable cause, final int flags) {
        if ((flags & 1) == 0) {
            return cause;
        }
        return null;
    }
}

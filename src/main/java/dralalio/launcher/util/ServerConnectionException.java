/*
 * Base exception for failed server exchanges, recording in retryable whether the caller may try
 * again. The four-argument constructor reads flags before the superclass runs. Bit 2 discards the
 * cause. Bit 4 replaces the given message with text built from the surviving cause's message, or
 * from "no cause message" when there is none.
 */
package dralalio.launcher.util;

import app.config.StringUtilsKt;

public class ServerConnectionException extends Exception {
    public final boolean retryable;

    public ServerConnectionException(final boolean retryable,
                                     final Throwable cause,
                                     final String message) {
        super(message, cause);
        this.retryable = retryable;
    }

    public ServerConnectionException(
            final boolean retryable,
            final Throwable cause,
            final String message,
            final int flags) {

            // Both helpers are static because they must run before super(...), which is the only
            // point where the message and cause can be set.
            super(textOf(cause, message, flags), causeOf(cause, flags));
            this.retryable = retryable;
    }

    private static Throwable causeOf(final Throwable cause, final int flags) {
        if ((flags & 2) == 0) {
            return cause;
        }
        return null;
    }

    private static String textOf(final Throwable cause, String message, final int flags) {
        // This repeats causeOf's rule. With bits 2 and 4 both set, the text therefore uses the
        // fallback and not the message of the discarded cause.
        final Throwable setCause = (flags & 2) == 0 ? cause : null;
        if ((flags & 4) != 0) {
            final String detail;
            if (setCause != null) {
                String causeMessage = setCause.getMessage();
                if (causeMessage == null) {
                    causeMessage = "no cause message";
                }
                detail = causeMessage;
            } else {
                detail = "no cause message";
            }
            message = StringUtilsKt.concat("Server connection exception: ", detail);
        }
        return message;
    }
}

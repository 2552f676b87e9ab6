/*
 * Carries a numeric error code and an ErrorType. It works out once, from the code, whether the
 * code is in the transient set and whether it means success. Its message is "Error code N"
 * followed by the cause's message or a fixed fallback.
 */
package dralalio.launcher.util;

import app.config.ArrayUtilsKt;
import app.config.ErrorType;
import app.config.StringUtilsKt;

public final class PVException extends Exception {
    /** The error code. */
    public final int errorCode;
    /** The error type. */
    public final ErrorType errorType;
    /** True if the error code is one of 7, 4, 2, 3, 9 or 10. */
    public final boolean isTransient;
    /** True if the error code is 0. */
    public final boolean isSuccess;

    public PVException(final int errorCode, final ErrorType errorType, final Throwable cause) {
        super(messageOf(errorCode, cause), cause);
        this.errorCode = errorCode;
        this.errorType = errorType;
        // The code is boxed and checked against this array. For example, code 9 gives isTransient
        // true, and code 0 gives isSuccess true and isTransient false.
        this.isTransient = ArrayUtilsKt.contains(new Integer[]{7, 4, 2, 3, 9, 10}, errorCode);
        this.isSuccess = errorCode == 0;
    }

    private static String messageOf(final int errorCode, final Throwable cause) {
        final String message;
        // A missing cause and a cause without a message yield the same suffix. So code 4 with no
        // cause reads "Error code 4: No message attached."
        if (cause != null) {
            final String causeMessage = cause.getMessage();
            final String concat;
            if (causeMessage != null) {
                concat = StringUtilsKt.concat(": ", causeMessage);
            } else {
                concat = null;
            }
            if (concat != null) {
                message = concat;
            } else {
                message = ": No message attached.";
            }
        } else {
            message = ": No message attached.";
        }
        return "Error code " + errorCode + message;
    }
}

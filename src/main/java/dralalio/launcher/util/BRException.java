/*
 * Turns a BillingOutcome into a checked exception whose message comes from describe, falling back
 * to "result is null" when the outcome or its description is null. It also tells callers whether
 * hasFlag reports flag 6 or flag 2 for the outcome's response code.
 */
package dralalio.launcher.util;

import app.config.AppUtilsKt;
import app.config.BillingOutcome;
import app.config.StringUtilsKt;

/**
 * Wraps a [BillingOutcome] as [result], along with a human-readable message created via
 * [describe].
 */
public final class BRException extends Exception{

    /** The original [BillingOutcome], upon which this Exception is based. */
    public final BillingOutcome result;

    public BRException(final BillingOutcome result) {
        // messageOf is static because the message has to be built before the superclass
        // constructor runs, ahead of any field assignment.
        super(messageOf(result));
        this.result = result;
    }

    public final boolean isRecoverable() {
        final Object responseCode;
        // A null result passes false in place of a response code, so the answer then rests
        // entirely on how hasFlag treats false.
        if (result == null) {
            responseCode = false;
        } else {
            responseCode = result.responseCode;
        }
        return StringUtilsKt.hasFlag(responseCode, 6) || StringUtilsKt.hasFlag(responseCode, 2);
    }

    private static String messageOf(final BillingOutcome result) {
        final String message;
        if (result != null) {
            final String describe = AppUtilsKt.describe(result);
            if (describe != null) {
                message = describe;
            } else {
                message = "result is null";
            }
        } else {
            message = "result is null";
        }
        return message;
    }
}

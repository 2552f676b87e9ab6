/*
 * Checks how the app's exception types build their messages and classify failures from the code,
 * cause and flag arguments they are given. Each test builds instances directly and compares
 * getMessage, getCause and the public status fields or methods.
 */
package dralalio.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.config.AppUtilsKt;
import app.config.BillingOutcome;

import org.junit.Test;

public class ErrorTypesTest {
    /**
     * A cause with a known message, so built texts can be seen to take it from the cause.
     */
    private final Throwable boom = new RuntimeException("boom");

    @Test
    public void switchDefaultNamesTheUnhandledValue() {
        assertEquals("switch default type error: case 7", new SwitchCaseException(7).getMessage());
    }

    @Test
    public void serverConnectionFlagsDropTheCauseAndBuildTheText() {
        // For ServerConnectionException, flag 4 builds the text from the cause's message and keeps
        // the cause.
        ServerConnectionException text = new ServerConnectionException(false, boom, "m", 4);
        assertEquals("Server connection exception: boom", text.getMessage());
        assertSame(boom, text.getCause());

        // With 6, both 4 and 2 apply: the cause is dropped, so the built text falls back to "no
        // cause message".
        ServerConnectionException both = new ServerConnectionException(false, boom, "m", 6);
        assertEquals("Server connection exception: no cause message", both.getMessage());
        assertNull(both.getCause());

        // Flag 2 alone drops the cause and keeps the given message "m".
        ServerConnectionException dropped = new ServerConnectionException(false, boom, "m", 2);
        assertEquals("m", dropped.getMessage());
        assertNull(dropped.getCause());
    }

    @Test
    public void invalidResponseAndHttpTexts() {
        assertEquals("Invalid server response: no cause message", new InvalidServerResponse().getMessage());
        // For InvalidServerResponse, flag 2 builds the text from the cause, and flag 0 leaves the
        // message null; the cause is kept in both cases.
        InvalidServerResponse kept = new InvalidServerResponse(boom, "given", 2);
        assertEquals("Invalid server response: boom", kept.getMessage());
        assertSame(boom, kept.getCause());
        InvalidServerResponse noText = new InvalidServerResponse(boom, "given", 0);
        assertNull(noText.getMessage());
        assertSame(boom, noText.getCause());
        InvalidServerResponse given = new InvalidServerResponse(boom, "given");
        assertEquals("given", given.getMessage());
        assertSame(boom, given.getCause());

        // The message comes only from the code, and the text argument is not used; code 404 is not
        // retryable.
        HttpException http = new HttpException(404, "ignored");
        assertEquals("Unhandled HTTP response code: 404", http.getMessage());
        assertFalse(http.retryable);
    }

    @Test
    public void playErrorCodesAndMessages() {
        PVException timeout = new PVException(5, null, new RuntimeException("timeout"));
        assertEquals("Error code 5: timeout", timeout.getMessage());
        assertFalse(timeout.isTransient);
        // An exception without a message gives "No message attached.". Code 9 counts as transient
        // and code 5 does not.
        PVException transientError = new PVException(9, null, new Exception());
        assertEquals("Error code 9: No message attached.", transientError.getMessage());
        assertTrue(transientError.isTransient);
        assertFalse(transientError.isSuccess);
        // Code 0 counts as success even with no cause.
        assertTrue(new PVException(0, null, null).isSuccess);
    }

    @Test
    public void billingCodesTwoAndSixAreTheRecoverableOnes() {
        BRException none = new BRException(null);
        assertEquals("result is null", none.getMessage());
        assertFalse(none.isRecoverable());

        // Codes 2 and 6 are recoverable, and the message is the outcome as describe renders it.
        BillingOutcome error = new BillingOutcome(6, "dbg");
        BRException recoverable = new BRException(error);
        assertEquals(AppUtilsKt.describe(error), recoverable.getMessage());
        assertTrue(recoverable.isRecoverable());
        assertTrue(new BRException(new BillingOutcome(2, null)).isRecoverable());
        // 3 and 7 share bits with 2 and 6, but the codes are compared whole.
        assertFalse(new BRException(new BillingOutcome(3, null)).isRecoverable());
        assertFalse(new BRException(new BillingOutcome(7, null)).isRecoverable());
    }
}

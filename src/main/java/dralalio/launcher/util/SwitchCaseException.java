package dralalio.launcher.util;

import app.config.StringUtilsKt;

/**
 * Thrown from the default case of a switch statement; the message names the unhandled value.
 */
public final class SwitchCaseException extends RuntimeException {
    public final Object value;

    public SwitchCaseException(final Object value) {
        this.value = value;
    }

    /**
     * Built on each call from value, so value 7 reads "switch default type error: case 7".
     */
    @Override
    public String getMessage() {
        return StringUtilsKt.concat("switch default type error: case ", value);
    }
}

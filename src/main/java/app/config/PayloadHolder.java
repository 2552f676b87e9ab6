/*
 * Immutable value object grouping a key, five strings and an ActionHandler; the constructor stores
 * each argument as given, with no null checks or copying.
 */
package app.config;

public class PayloadHolder {
    public final String key;
    public final String title;
    public final String message;
    public final String hint;
    public final String positiveText;
    public final String negativeText;
    public final ActionHandler action;

    /**
     * Argument order matches field order, and swapping two String arguments still compiles.
     */
    public PayloadHolder(String key, String title, String message, String hint,
                         String positiveText, String negativeText, ActionHandler action) {
        this.key = key;
        this.title = title;
        this.message = message;
        this.hint = hint;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.action = action;
    }
}

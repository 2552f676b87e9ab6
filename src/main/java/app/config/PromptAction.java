package app.config;

/** The click action of a prompt card: it receives the card and the clicked view. */
public interface PromptAction extends kotlin.jvm.functions.Function2 {
}

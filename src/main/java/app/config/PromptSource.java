package app.config;

/** Decides whether the card of an event shows, and builds it. */
public interface PromptSource {
    boolean shouldShowPrompt(LauncherEvent event);

    PromptConfig createPrompt(LauncherEvent event, PromptConfig.PromptContext context);
}

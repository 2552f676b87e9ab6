package app.config;

/**
 * A view that gives the editor hint for the text fields inside it.
 */
public interface HintProvider {
    CharSequence getHintText();
}

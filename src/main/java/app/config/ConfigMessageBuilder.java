/*
 * Builds ConfigMessage values starting from its default instance, and ignores the tag.
 */
package app.config;

public final class ConfigMessageBuilder extends GeneratedBuilder<ConfigMessage, ConfigMessageBuilder> {
    public ConfigMessageBuilder(BuilderTag tag) {
        super(ConfigMessage.getDefaultInstance());
    }
}

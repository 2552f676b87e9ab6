/*
 * Builder for SettingsMessage that starts from its default instance; both constructors do the
 * same, ignoring the tag.
 */
package app.config;

public final class SettingsBuilder extends GeneratedBuilder<SettingsMessage, SettingsBuilder> {
    public SettingsBuilder() {
        super(SettingsMessage.getDefaultInstance());
    }

    public SettingsBuilder(BuilderTag tag) {
        super(SettingsMessage.getDefaultInstance());
    }

}

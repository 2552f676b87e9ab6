package app.config;

/**
 * A config value holding its int setting.
 */
public final class ConfigValue {
    public final int value;

    public ConfigValue(int value) {
        this.value = value;
    }
}

package app.config;

public class ConfigKeysHolder {
    public static ConfigKeys.Companion KEYS = ConfigKeys.Companion.of("nm", "c", "o", "tr", "hd");
}

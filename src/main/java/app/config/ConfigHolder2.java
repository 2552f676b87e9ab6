package app.config;

public class ConfigHolder2 {
    public static ConfigKeys.Companion KEYS = ConfigKeys.Companion.of("nm", "c", "o", "tr", "hd");
}

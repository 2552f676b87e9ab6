/*
 * Holds one shared, reassignable set of five short config key names.
 */
package app.config;

public class ConfigKeysHolder {
    public static ConfigKeys.KeySet KEYS = ConfigKeys.KeySet.of("nm", "c", "o", "tr", "hd");
}

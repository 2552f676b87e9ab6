/*
 * Holds one shared ConfigValue, built from 8 when the class loads.
 */
package app.config;

public final class ConfigHolder {
    public final static ConfigValue DEFAULT_VALUE = new ConfigValue(8);
}

/*
 * Abstract base that is both a ConfigNode and a ConfigProvider, with default mode zero.
 */
package app.config;

public abstract class BaseConfig extends ConfigNode implements ConfigProvider {

    public static final int DEFAULT_MODE = 0;
}

package app.config;

/** Something that provides config. */
public interface ConfigProvider {
}

package app.config;

/** Runtime switches of the widget host. */
public final class Flags {
    /** Widgets listen for updates only while home is started, not for all of its life. */
    public static boolean listenOnStart = true;
}

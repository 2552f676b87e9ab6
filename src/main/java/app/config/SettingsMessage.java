/*
 * A message with no fields that shares one default instance, which is registered with its base
 * class when the class loads.
 */
package app.config;

/** The stored settings message; it has no fields yet. */
public final class SettingsMessage extends LiteMessage<SettingsMessage, SettingsBuilder> {
    private static final SettingsMessage DEFAULT_INSTANCE = new SettingsMessage();

    static {
        LiteMessage.registerDefaultInstance(SettingsMessage.class, DEFAULT_INSTANCE);
    }

    public static SettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Answers the base class's numbered requests: 1 returns the byte 1, 3 an info object with
        // no fields, 4 a new message, 5 a new builder and 6 the shared default. Any other number
        // returns null.
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 4:
                return new SettingsMessage();
            case 5:
                return new SettingsBuilder();
            case 6:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}

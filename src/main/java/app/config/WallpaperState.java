/*
 * Lite protobuf message holding a wallpaper id and a timestamp, each with a presence bit in
 * bitField: 1 for the id and 2 for the timestamp. The static setters store a field and set its
 * bit, and the has methods test that bit. One default instance is registered with the message
 * runtime when the class loads, and it is the template for new builders.
 */
package app.config;

public final class WallpaperState extends GeneratedMessageLite<WallpaperState, WallpaperStateBuilder> implements ConfigMessageOwner {
    private int bitField;
    private int wallpaperId;
    private long timestamp;

    private static final WallpaperState DEFAULT_INSTANCE;

    static {
        WallpaperState wallpaper = new WallpaperState();
        DEFAULT_INSTANCE = wallpaper;
        GeneratedMessageLite.registerDefaultInstance(WallpaperState.class, wallpaper);
    }

    public static void setTimestamp(WallpaperState instance, long value) {
        // Presence is recorded separately from the value, so hasTimestamp becomes true even when
        // the value is 0.
        instance.bitField |= 2;
        instance.timestamp = value;
    }

    public static WallpaperState getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setWallpaperId(WallpaperState instance, int value) {
        instance.bitField |= 1;
        instance.wallpaperId = value;
    }

    public static WallpaperStateBuilder newBuilder() {
        return (WallpaperStateBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    // Dispatches on the kind of operation requested by the message runtime.
    @Override
    public final Object dynamicMethod(int i, Object arg0, Object arg1) {
        // The runtime passes a 1-based operation code, so after subtracting one, 0 reports
        // initialized (1) and 2 returns the message info. Codes 3, 4 and 5 return a new instance,
        // a builder and the default instance; any other code returns null.
        int type = i - 1;
        if (type == 0) {
            return (byte) 1;
        }
        if (type == 2) {
            String info = "";
            Object[] objectToInfoMap = {info, info, info};
            return new MessageInfo(DEFAULT_INSTANCE, info, objectToInfoMap);
        }
        switch (type) {
            case 3:
                return new WallpaperState();
            case 4:
                return new WallpaperStateBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final int getWallpaperId() {
        return this.wallpaperId;
    }

    public final boolean hasWallpaperId() {
        return (bitField & 1) != 0;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean hasTimestamp() {
        return (bitField & 2) != 0;
    }
}

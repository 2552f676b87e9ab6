package app.config;

/** One stored weather entry: a condition code for a place's forecast slot at a time. */
public final class WeatherItem {
    public final int id;
    public final String name;
    public final String slot;
    public final long timestamp;
    public final int code;
    public final int status;

    public WeatherItem(int id, String name, String slot, long timestamp, int code, int status) {
        this.id = id;
        this.name = name;
        this.slot = slot;
        this.timestamp = timestamp;
        this.code = code;
        this.status = status;
    }
}

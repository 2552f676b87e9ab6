package app.config;

/** The status of one stored weather entry, without its forecast. */
public final class WeatherRecord {
    public final int id;
    public final String name;
    public final int status;

    public WeatherRecord(int id, String name, int status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }
}

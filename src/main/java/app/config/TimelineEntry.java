package app.config;

/**
 * An entry shown on a timeline: where it comes from, its title and when it happened.
 */
public abstract class TimelineEntry {
    public abstract EntrySource getSource();

    public abstract long getTimestamp();

    public abstract TextValue getTitle();
}

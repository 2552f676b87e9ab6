/*
 * Timeline entry whose source, title and timestamp are fixed at construction; each getter returns
 * its stored field unchanged.
 */
package app.config;

public final class TimedEntry extends TimelineEntry {
    public final EntrySource source;
    public final TextValue title;
    public final long timestamp;

    public TimedEntry(EntrySource source, TextValue title, long timestamp) {
        super();
        this.source = source;
        this.title = title;
        this.timestamp = timestamp;
    }

    @Override
    public EntrySource getSource() {
        return source;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public TextValue getTitle() {
        return title;
    }
}

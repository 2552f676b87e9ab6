package app.config;

/** A piece of work whose constraints the trackers watch, known by its id. */
public class Item {
    public final String id;

    public Item(String id) {
        this.id = id;
    }
}

package app.config;

/**
 * A callback for count events starting at first.
 */
public abstract class SizedCallback {
    public final int first;
    public final int count;

    public SizedCallback(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public abstract void accept(Event event);
}

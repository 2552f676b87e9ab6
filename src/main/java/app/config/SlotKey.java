package app.config;

/** Points at a stored entry: its kind, and the id of the entry. */
public final class SlotKey {
    public final int kind;
    public final int id;

    public SlotKey(int kind, int id) {
        this.kind = kind;
        this.id = id;
    }
}

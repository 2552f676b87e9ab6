package app.config;

/** A slot that refers to a stored entry through its key. */
public final class Slots {
    public final SlotKey key;

    public Slots(SlotKey key) {
        this.key = key;
    }

    /** A new status (kind) for the entry that the referred slot points at. */
    public static final class Update {
        public final int kind;
        public final Slots ref;

        public Update(int kind, Slots ref) {
            this.kind = kind;
            this.ref = ref;
        }
    }
}

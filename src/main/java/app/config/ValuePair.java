package app.config;

/** Two values read as fields. */
public final class ValuePair<A, B> extends android.util.Pair<A, B> {
    public ValuePair(A first, B second) {
        super(first, second);
    }
}

/*
 * Immutable pair of a First and a Second, stored as given.
 */
package app.config;

public final class ResultPair {
    public final First first;
    public final Second second;

    public ResultPair(First first, Second second) {
        this.first = first;
        this.second = second;
    }
}

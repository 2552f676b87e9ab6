/*
 * Wraps a non-null name string as a value whose equality and hash depend only on that string.
 */
package app.config;

import java.util.Objects;

public final class CharsetName {

    public final String name;

    public CharsetName(final String name) {
        this.name = Objects.requireNonNull(name, "name is null");
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CharsetName)) {
            return false;
        }
        return name.equals(((CharsetName) other).name);
    }

    @Override
    public int hashCode() {
        // XORing every hash with the same constant keeps hashCode consistent with equals, since
        // equal names still give equal results.
        return name.hashCode() ^ 0xf4243;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Encoding{name=\"");
        sb.append(name);
        sb.append("\"}");
        return sb.toString();
    }
}

/*
 * Wraps an int whose 32 bits are read as unsigned for ordering and printing, while equality and
 * hashing use the raw bits.
 */
package app.config;

public final class UnsignedInt implements Comparable {
    public final int value;

    public UnsignedInt(int value) {
        this.value = value;
    }

    @Override
    public int compareTo(Object o) {
        int other = ((UnsignedInt) o).value;
        return UnsignedUtils.compareUnsigned(this.value, other);
    }

    @Override
    public String toString() {
        // Masking with a long widens without sign extension, so a value of -1 prints as
        // 4294967295.
        return String.valueOf(value & 0xffffffffL);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnsignedInt && value == ((UnsignedInt) o).value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}

package app.config;

public final class UnsignedUtils {

    /**
     * Compares a and b as unsigned values; Integer.compareUnsigned needs API 26.
     */
    public static int compareUnsigned(final int a, final int b) {
        return Integer.compare(a ^ Integer.MIN_VALUE, b ^ Integer.MIN_VALUE);
    }
}

/*
 * Holds a single shared zero-length int array constant.
 */
package app.config;

public final class EmptyArrays {
    public static final int[] EMPTY_INT_ARRAY = {};
}

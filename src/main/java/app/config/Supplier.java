/*
 * Hands out one value on demand through get, typed only as Object.
 */
package app.config;

public interface Supplier {
    Object get();
}

/*
 * An empty interface with no members, so implementing it requires no methods.
 */
package app.config;

public interface Second {
}

/*
 * Empty marker interface in app.config, with no members to implement.
 */
package app.config;

public interface First {
}

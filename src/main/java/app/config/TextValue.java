/*
 * A type with no members; timeline entries return it as their title.
 */
package app.config;

public interface TextValue {
}

/*
 * Declares no members, so an implementing type takes on no methods through it.
 */
package app.config;

public interface EntrySource {
}

/*
 * A single callback that takes no arguments and returns nothing.
 */
package app.config;

public interface Action {
    void run();
}

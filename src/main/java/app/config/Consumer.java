/*
 * Takes one value of any type through accept and returns nothing.
 */
package app.config;

public interface Consumer {
    void accept(Object value);
}

/*
 * Declares the elapsed_time property, whose values are Long, under that name.
 */
package app.config;

public final class TimeProperties {
    public static final Property<Long> ELAPSED_TIME = new Property<>("elapsed_time");
}

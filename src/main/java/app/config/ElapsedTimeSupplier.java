/*
 * Shared supplier that reads the elapsed time from the global timer each time get is called.
 */
package app.config;

public final class ElapsedTimeSupplier implements Supplier {
    public static final Supplier instance = new ElapsedTimeSupplier();

    @Override
    public final Object get() {
        return TimeSources.INSTANCE.getTimer().getElapsedTime();
    }
}

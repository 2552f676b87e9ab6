// Stands in for outside code: the flag base class that ConfigFlag extends, which no registry serves.
package com.google.android.gms.internal.measurement;

import app.config.FlagFactory;

/** A named flag; subclasses parse the flag's raw values. */
public abstract class H8vLpR1Pcy3wA6WkGVh1AGw2h40R {
    private final String name;

    protected H8vLpR1Pcy3wA6WkGVh1AGw2h40R(FlagFactory factory, String name, Object defaultValue) {
        this.name = name;
    }

    /** Parses a raw value; null when it is not a valid value of the flag. */
    public abstract Object QqdsdgJWNcWFdX55I(Object raw);

    /** The flag's name. */
    public final String kULbYvyD6orb() {
        return name;
    }
}

// Stands in for outside code: the flag base class that ConfigFlag extends, which no registry serves.
package com.google.android.gms.internal.measurement;

import app.config.FlagFactory;

/** A named flag; subclasses parse the flag's raw values. */
public abstract class FlagBase {
    private final String name;

    protected FlagBase(FlagFactory factory, String name, Object defaultValue) {
        this.name = name;
    }

    /** Parses a raw value; null when it is not a valid value of the flag. */
    public abstract Object parse(Object raw);

    /** The flag's name. */
    public final String getName() {
        return name;
    }
}

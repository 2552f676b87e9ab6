/*
 * Value type pairing an id and a name; AutoValue generates its implementation.
 */
package app.config;

import com.google.auto.value.AutoValue;

@AutoValue

public abstract class RequestKey {

    public abstract RequestId getId();

    public abstract String getName();
}

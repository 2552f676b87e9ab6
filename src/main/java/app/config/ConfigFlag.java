/*
 * Configuration flag whose parse step either turns a raw value into a Boolean or returns it
 * unchanged. The constructor used fixes which of the two happens.
 */
package app.config;

public final class ConfigFlag extends com.google.android.gms.internal.measurement.FlagBase {
    public final int flagType;

    // Boolean-valued flag.
    public ConfigFlag(FlagFactory factory, String key, Boolean defaultValue) {
        super(factory, key, defaultValue);
        // flagType 0 selects boolean parsing in parse, and 1 selects pass-through.
        this.flagType = 0;
    }

    // String-valued flag.
    public ConfigFlag(FlagFactory factory, String key, String defaultValue) {
        super(factory, key, defaultValue);
        this.flagType = 1;
    }

    @Override
    public final Object parse(Object value) {
        switch (flagType) {
            case 0:
                // The value is cast to CharSequence and then matched against the true pattern
                // first, then the false pattern.
                if (BooleanPatterns.TRUE_PATTERN.matcher((CharSequence) value).matches()) {
                    return Boolean.TRUE;
                }
                if (BooleanPatterns.FALSE_PATTERN.matcher((CharSequence) value).matches()) {
                    return Boolean.FALSE;
                }
                // Not a recognised boolean literal.
                getName();
                String invalidValue = (String) value;
                // Null means the value matched neither pattern.
                return null;
            default:
                // String-valued flags are returned unchanged.
                return value;
        }
    }
}

/*
 * Holds a configuration record with an optional detail sub-message, an optional options
 * sub-message, an active flag and a text label. Bits in bitField0_ record which optional fields
 * have been set. A single default instance is registered with LiteMessage when the class loads,
 * and it is returned by both static accessors and by dynamicMethod.
 */
package app.config;

public final class ConfigMessage extends LiteMessage<ConfigMessage, ConfigMessageBuilder> implements ConfigMessageOwner {
    private static final ConfigMessage defaultInstance = new ConfigMessage();
    private DetailMessage detail_;
    private OptionsMessage options_;
    /**
     * Presence bits: 1 marks detail, 2 options, 4 priority and 8 label; the has methods test these
     * bits, not the field values.
     */
    private int bitField0_ = 0;
    private boolean active_;
    private String label_ = "";

    static {
        LiteMessage.registerDefaultInstance(ConfigMessage.class, defaultInstance);
    }

    /**
     * Mutates the passed instance in place and sets bit 8, so hasLabel then reports true whatever
     * str holds.
     */
    public static void setLabel(ConfigMessage configMessage, String str) {
        configMessage.bitField0_ |= 8;
        configMessage.label_ = str;
    }

    public static ConfigMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static ConfigMessage getEmptyInstance() {
        return defaultInstance;
    }

    // Answers the runtime's per-operation requests: initialization flag, schema info, new instance, builder or default instance.
    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The request code is shifted down by one, so 1 yields the byte 1, 3 the schema info, 4 a
        // new message, 5 a builder and 6 the default; any other code, including 2, returns null.
        int i2 = method - 1;
        if (i2 != 0) {
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            return null;
                        }
                        return defaultInstance;
                    }
                    return new ConfigMessageBuilder(null);
                }
                return new ConfigMessage();
            }
            Object[] objArr = {"", "", "", "", ""};
            return new MessageInfo(defaultInstance, "", objArr);
        }
        return (byte) 1;
    }

    public final DetailMessage getDetail() {
        DetailMessage detailMessage = this.detail_;
        // An unset detail falls back to the shared default instead of null; use hasDetail to tell
        // the two apart.
        return detailMessage == null ? DetailMessage.getDefaultInstance() : detailMessage;
    }

    public final String getLabel() {
        return this.label_;
    }

    public final boolean hasDetail() {
        return (this.bitField0_ & 1) != 0;
    }

    public final OptionsMessage getOptions() {
        OptionsMessage optionsMessage = this.options_;
        return optionsMessage == null ? OptionsMessage.getDefaultInstance() : optionsMessage;
    }

    public final boolean getActive() {
        return this.active_;
    }

    public final boolean hasOptions() {
        return (this.bitField0_ & 2) != 0;
    }

    public final boolean hasLabel() {
        // getLabel returns a string even when unset, so only this bit shows whether a label was
        // supplied.
        return (this.bitField0_ & 8) != 0;
    }

    public final boolean hasPriority() {
        return (this.bitField0_ & 4) != 0;
    }
}

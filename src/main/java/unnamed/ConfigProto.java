/*
 * A lite message with three optional fields (enabled, visible, mode), each with a presence bit in
 * bitField0_. The static setOn helpers forward to the setters, and each setter sets its field's
 * bit before storing the value. dispatch answers the LiteMessage runtime by MessageMethod ordinal:
 * it hands back the shared default instance, new instances and builders, a field description, and
 * one parser that is created lazily and then reused.
 */
package unnamed;

public final class ConfigProto extends LiteMessage implements Builder  {
    /**
     * Candidate values for mode_; setModeValue stores whatever int it is given and does not check
     * it against these.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private boolean enabled_;
    private boolean visible_;
    private int mode_;
    /**
     * Presence bits: 1 means enabled_ was set, 2 means visible_ was set and 4 means mode_ was set;
     * calling setVisibleValue and then setModeValue leaves the value 6.
     */
    private int bitField0_;

    public static void setEnabledOn(ConfigProto configProto, boolean enabled) {
        configProto.setEnabledValue (enabled);
    }

    public static void setVisibleOn(ConfigProto configProto, boolean visible) {
        configProto.setVisibleValue (visible);
    }

    public static void setModeOn(ConfigProto configProto, int mode) {
        configProto.setModeValue (mode);
    }

    public static ConfigProtoBuilder newBuilder() {
        // Builders are made from the registered default instance's toBuilder and cast to
        // ConfigProtoBuilder, so they start from an all-defaults message.
        return (ConfigProtoBuilder) defaultInstance.toBuilder();
    }

    public static ConfigProto getDefaultInstance() {
        return defaultInstance;
    }

    private void setModeValue(int mode) {
        this.bitField0_ |= 4;
        this.mode_ = mode;
    }

    private static final ConfigProto defaultInstance;

    static {
        // Runs once when the class loads: creates the shared default instance and registers it
        // with LiteMessage under ConfigProto.class, so the runtime can find it before any builder
        // or parser is asked for.
        ConfigProto configProto = new ConfigProto ();
        defaultInstance = configProto;
        LiteMessage.registerDefault (ConfigProto.class, configProto);
    }

    @Override // unnamed.LiteMessage
    public final Object dispatch(MessageMethod method, Object arg, Object arg2) {
        // Branches on the enum's ordinal rather than its constants; ordinal 0 answers with the
        // byte 1, and ordinal 1 or anything above 6 reaches the default branch.
        int ordinal = method.ordinal ();
        switch (ordinal) {
            case 0:
                return (byte) 1;
            case 2:
                return LiteMessage.describe (defaultInstance, "", new Object[]{"", "", "", ""});
            case 3:
                return new ConfigProto ();
            case 4:
                return new ConfigProtoBuilder (null);
            case 5:
                return defaultInstance;
            case 6:
                MessageParser created;
                // Double-checked creation: the unlocked read avoids locking once the parser
                // exists, and the second read under the class lock keeps two racing threads from
                // each storing their own InstanceParser.
                MessageParser current = parser;
                if (current == null) {
                    synchronized (ConfigProto.class) {
                        created = parser;
                        if (created == null) {
                            created = new InstanceParser (defaultInstance);
                            parser = created;
                        }
                    }
                    current = created;
                }
                return current;
            default:
                throw null;
        }
    }

    public final void setEnabledValue(boolean enabled) {
        this.bitField0_ |= 1;
        this.enabled_ = enabled;
    }

    public final void setVisibleValue(boolean visible) {
        this.bitField0_ |= 2;
        this.visible_ = visible;
    }

    /**
     * Volatile, so a thread that sees a non-null parser in the unlocked read of dispatch also sees
     * it fully built.
     */
    private static volatile MessageParser parser;
}

/*
 * Message with an int, two TrackingBatch configs and a boolean. Each field has a presence bit in
 * bitField0. Instances change only through Builder, which calls the private setters on its own
 * instance and copies that instance first if it was already built. dynamicMethod maps a method
 * code to an action: create an instance or a builder, return message info or the default instance,
 * or return a parser created lazily. The static block creates and registers the default instance
 * that newBuilder, Builder and the config getters rely on.
 */
package unnamed;

public final class DeviceSettings extends GeneratedMessage<DeviceSettings, DeviceSettings.Builder> implements ContentHolder {
    private static final DeviceSettings DEFAULT_INSTANCE;
    private static volatile MessageMarker<DeviceSettings> PARSER;
    /**
     * Presence bits are 1 for intValue, 2 for primaryConfig, 4 for secondaryConfig and 8 for flag.
     * Each setter sets its bit, so a has-method can tell a field set to 0 or false from an unset
     * one.
     */
    private int bitField0;
    private int intValue;
    private TrackingBatch primaryConfig;
    private TrackingBatch secondaryConfig;
    private boolean flag;

    private DeviceSettings() {
    }

    private final void setPrimaryConfig(TrackingBatch value) {
        // getClass() throws NullPointerException for a null value before any field or bit is
        // changed.
        value.getClass();
        this.primaryConfig = value;
        this.bitField0 |= 2;
    }

    private final void setFlag(boolean value) {
        this.bitField0 |= 8;
        this.flag = value;
    }

    private final void setIntValue(int value) {
        this.bitField0 |= 1;
        this.intValue = value;
    }

    private final void setSecondaryConfig(TrackingBatch value) {
        value.getClass();
        this.secondaryConfig = value;
        this.bitField0 |= 4;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    protected final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The method code is shifted to a zero-based index and mapped through EnumOrdinalMap. A
        // mapped value outside 1 to 7 throws UnsupportedOperationException.
        switch (EnumOrdinalMap.ordinalMap[method - 1]) {
            case 1:
                return new DeviceSettings();
            case 2:
                return new Builder();
            case 3: {
                Object[] objects = new Object[]{"", "", "", "", ""};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 4:
                return DEFAULT_INSTANCE;
            case 5: {
                // Double-checked locking: the volatile PARSER is read once without a lock and
                // again inside the class lock. This way concurrent first calls create only one
                // parser.
                MessageMarker<DeviceSettings> parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceSettings.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessage.SerializedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean hasIntValue() {
        return (this.bitField0 & 1) != 0;
    }

    public final int getIntValue() {
        return this.intValue;
    }

    public final TrackingBatch getPrimaryConfig() {
        TrackingBatch trackingBatch = this.primaryConfig;
        // An unset config returns the shared default TrackingBatch rather than null.
        return trackingBatch == null ? TrackingBatch.getDefaultInstance() : trackingBatch;
    }

    public final boolean hasSecondaryConfig() {
        return (this.bitField0 & 4) != 0;
    }

    public final TrackingBatch getSecondaryConfig() {
        TrackingBatch trackingBatch = this.secondaryConfig;
        return trackingBatch == null ? TrackingBatch.getDefaultInstance() : trackingBatch;
    }

    public final boolean hasFlag() {
        return (this.bitField0 & 8) != 0;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    static {
        // The default instance must exist before newBuilder or the Builder constructor runs,
        // because both read DEFAULT_INSTANCE.
        DeviceSettings deviceSettings = new DeviceSettings();
        DEFAULT_INSTANCE = deviceSettings;
        GeneratedMessage.registerDefaultInstance(DeviceSettings.class, deviceSettings);
    }

    public static final class Builder extends GeneratedMessage.GeneratedBuilder<DeviceSettings, Builder> implements ContentHolder {
        private Builder() {
            super(DeviceSettings.DEFAULT_INSTANCE);
        }

        public final Builder setIntValue(int value) {
            // Once the builder has built a message, the next setter calls copyOnWrite and clears
            // isBuilt. Later setters then skip the copy until the next build.
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((DeviceSettings) this.instance).setIntValue(value);
            return this;
        }

        public final Builder setPrimaryConfig(TrackingBatch.Builder builderForValue) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((DeviceSettings) this.instance).setPrimaryConfig((TrackingBatch) builderForValue.build());
            return this;
        }

        public final Builder setSecondaryConfig(TrackingBatch value) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((DeviceSettings) this.instance).setSecondaryConfig(value);
            return this;
        }

        public final Builder setFlag(boolean value) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((DeviceSettings) this.instance).setFlag(value);
            return this;
        }

        public final boolean hasSecondaryConfig() {
            return ((DeviceSettings) this.instance).hasSecondaryConfig();
        }

        public final TrackingBatch getSecondaryConfig() {
            return ((DeviceSettings) this.instance).getSecondaryConfig();
        }
    }
}

/*
 * Message holding two strings, a long, a float, a double and a repeated list of nested messages,
 * with the presence of set fields tracked in bitField0. Instances change only through the nested
 * Builder. Its methods forward to private mutators on the wrapped instance, after calling
 * copyOnWrite if a message was already built. dynamicMethod answers the base class's requests for
 * a new instance, a builder, message info, the default instance and the shared parser.
 */
package unnamed;

import java.util.List;

public final class SettingsProto extends GeneratedMessage<SettingsProto, SettingsProto.Builder> implements ContentHolder {
    /**
     * Presence bits: 1 first string, 2 second string, 4 long value, 16 double value; has-methods
     * test them and clear methods drop them.
     */
    private int bitField0;
    private String firstString = "";
    private String secondString = "";
    private long longValue;
    private float floatValue;
    private double doubleValue;
    private ProtoList<SettingsProto> repeatedValues = GeneratedMessage.emptyProtobufList();

    @Override
    protected final Object dynamicMethod(int what, Object arg1, Object arg2) {
        // what is used one-based to index ordinalMap, so the case numbers are mapped ordinals; an
        // ordinal with no case ends in UnsupportedOperationException.
        switch (EnumOrdinalMap.ordinalMap[what - 1]) {
            case 1:
                return new SettingsProto();
            case 2:
                return new Builder();
            case 3:
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", SettingsProto.class});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                MessageMarker<SettingsProto> parser = PARSER;
                // The volatile PARSER is read again under the class lock so racing threads build
                // only one parser.
                if (parser == null) {
                    synchronized (SettingsProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessage.SerializedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                // Case 6 answers the byte 1 and case 7 answers null, keeping no state.
                return (byte) 1;
            case 7:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    public static final class Builder extends GeneratedMessage.GeneratedBuilder<SettingsProto, SettingsProto.Builder> implements ContentHolder {
        private Builder() {
            super(SettingsProto.DEFAULT_INSTANCE);
        }

        public final SettingsProto.Builder clearSecondString() {
            // A builder that has already produced a message calls copyOnWrite and clears isBuilt
            // before the change; each builder method below repeats this guard.
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            ((SettingsProto) instance).clearSecondString();
            return this;
        }

        public final SettingsProto.Builder setDoubleValue(double value) {
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            ((SettingsProto) instance).setDoubleValue(value);
            return this;
        }

        public final SettingsProto.Builder setLongValue(long value) {
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            ((SettingsProto) instance).setLongValue(value);
            return this;
        }

        public final SettingsProto.Builder setFirstString(String value) {
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            ((SettingsProto) instance).setFirstString(value);
            return this;
        }

        public final SettingsProto.Builder setSecondString(String value) {
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            ((SettingsProto) instance).setSecondString(value);
            return this;
        }

        public final SettingsProto.Builder clearLongValue() {
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            ((SettingsProto) instance).clearLongValue();
            return this;
        }

        public final SettingsProto.Builder clearDoubleValue() {
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            ((SettingsProto) instance).clearDoubleValue();
            return this;
        }
    }

    private static final SettingsProto DEFAULT_INSTANCE;
    private static volatile MessageMarker<SettingsProto> PARSER;

    static {
        // The default instance is created and registered once when the class loads; newBuilder,
        // the Builder and clearSecondString all read it.
        SettingsProto defaultInstance = new SettingsProto();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessage.registerDefaultInstance(SettingsProto.class, defaultInstance);
    }

    private SettingsProto() {
    }

    private final void clearSecondString() {
        // -3 has every bit but 2 set, so only the second-string presence bit drops; for example 19
        // becomes 17.
        bitField0 &= -3;
        secondString = DEFAULT_INSTANCE.secondString;
    }

    private final void clearLongValue() {
        // -5 clears bit 4 alone, and the value returns to zero like an unset long.
        bitField0 &= -5;
        longValue = 0L;
    }

    private final void clearDoubleValue() {
        // -17 clears bit 16 alone, leaving the other presence bits as they were.
        bitField0 &= -17;
        doubleValue = 0.0d;
    }

    private final void setDoubleValue(double value) {
        bitField0 |= 16;
        doubleValue = value;
    }

    private final void setLongValue(long value) {
        bitField0 |= 4;
        longValue = value;
    }

    private final void setFirstString(String value) {
        // getClass on null throws NullPointerException, so a null string is rejected before any
        // bit or field changes.
        value.getClass();
        bitField0 |= 1;
        firstString = value;
    }

    private final void setSecondString(String value) {
        value.getClass();
        bitField0 |= 2;
        secondString = value;
    }

    public static SettingsProto.Builder newBuilder() {
        return (SettingsProto.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public final boolean hasFirstString() {
        return (bitField0 & 1) != 0;
    }

    public final String getFirstString() {
        return firstString;
    }

    public final boolean hasSecondString() {
        return (bitField0 & 2) != 0;
    }

    public final String getSecondString() {
        return secondString;
    }

    public final boolean hasLongValue() {
        return (bitField0 & 4) != 0;
    }

    public final long getLongValue() {
        return longValue;
    }

    public final boolean hasDoubleValue() {
        return (bitField0 & 16) != 0;
    }

    public final double getDoubleValue() {
        return doubleValue;
    }

    public final List<SettingsProto> getRepeatedValuesList() {
        // The internal list itself is returned, not a copy.
        return repeatedValues;
    }

    public final int getRepeatedValuesCount() {
        return repeatedValues.size();
    }
}

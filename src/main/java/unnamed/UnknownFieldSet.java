/*
 * Stores protocol buffer fields that were not recognized as parallel arrays of raw tags and
 * values, in arrival order. Each tag packs a field number above three wire-type bits, and the wire
 * type decides the value's boxed type: Long for varint and 64-bit, ByteString for
 * length-delimited, Integer for 32-bit, a nested set for groups. Sets are filled by addField while
 * mutable and frozen by makeImmutable; serialized size is cached once computed, and writeTo walks
 * the arrays forward or backward to match the writer's order.
 */
package unnamed;

import java.util.Arrays;

public final class UnknownFieldSet {
    /**
     * Shared empty set with zero-length arrays; it is created immutable, so addField on it throws
     * instead of growing a shared array.
     */
    private static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[0], new Object[0], false);
    /**
     * Number of used slots; tags and values may be longer, and only indices below count are
     * meaningful.
     */
    private int count;
    /**
     * -1 means not yet computed; both size methods fill this same slot and return it on later
     * calls.
     */
    private int memoizedSerializedSize = -1;
    private boolean mutable;
    private int[] tags;
    private Object[] values;

    /**
     * Fresh mutable set with room for eight fields before the first growth.
     */
    private UnknownFieldSet() {
        this(0, new int[8], new Object[8], true);
    }

    private UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    /**
     * Concatenates two sets into a new mutable one: counts 2 and 3 give five entries, first's at 0
     * to 1 and second's at 2 to 4. Arrays are sized exactly to the total, so the next addField
     * grows them.
     */
    static UnknownFieldSet merge(UnknownFieldSet first, UnknownFieldSet second) {
        int mergedCount = first.count + second.count;
        int[] mergedTags = Arrays.copyOf(first.tags, mergedCount);
        System.arraycopy(second.tags, 0, mergedTags, first.count, second.count);
        Object[] mergedValues = Arrays.copyOf(first.values, mergedCount);
        System.arraycopy(second.values, 0, mergedValues, first.count, second.count);
        return new UnknownFieldSet(mergedCount, mergedTags, mergedValues, true);
    }

    static UnknownFieldSet newInstance() {
        return new UnknownFieldSet();
    }

    public static UnknownFieldSet getDefaultInstance() {
        return EMPTY;
    }

    /**
     * Only clears the flag; the arrays are kept, and later addField calls throw.
     */
    public final void makeImmutable() {
        this.mutable = false;
    }

    final void addField(int tag, Object value) {
        if (this.mutable) {
            int i;
            int i2 = this.count;
            // Grows only when full: by 8 slots while count is below 4, otherwise by half of count,
            // so a full 8-slot set grows to 12 and then to 18.
            if (i2 == this.tags.length) {
                if (i2 < 4) {
                    i = 8;
                } else {
                    i = i2 >> 1;
                }
                int newSize = this.count + i;
                this.tags = Arrays.copyOf(this.tags, newSize);
                this.values = Arrays.copyOf(this.values, newSize);
            }
            int[] iArr = this.tags;
            int i3 = this.count;
            iArr[i3] = tag;
            this.values[i3] = value;
            this.count = i3 + 1;
            return;
        }
        throw new UnsupportedOperationException();
    }

    final void printTo(StringBuilder buffer, int indent) {
        for (int i = 0; i < this.count; i++) {
            // tag >>> 3 drops the wire-type bits, so tag 26 prints as field 3.
            MessageTextFormat.appendField(buffer, indent, String.valueOf(this.tags[i] >>> 3), this.values[i]);
        }
    }

    final void writeFields(FieldWriter fieldWriter) {
        int i;
        // Descending order emits entries last to first, otherwise first to last; every value goes
        // through writeMessage.
        if (fieldWriter.getFieldNumber() == GeneratedMessage.Order.DESCENDING) {
            for (i = this.count - 1; i >= 0; i--) {
                fieldWriter.writeMessage(this.tags[i] >>> 3, this.values[i]);
            }
            return;
        }
        for (i = 0; i < this.count; i++) {
            fieldWriter.writeMessage(this.tags[i] >>> 3, this.values[i]);
        }
    }

    /**
     * Sizes each entry as a ByteString field under its field number, casting every value to
     * ByteString, and caches the total in the slot getSerializedSize also uses.
     */
    public final int computeSerializedSizeAsMessage() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < this.count; i++) {
            size += CodedOutputStream.computeByteStringSize(this.tags[i] >>> 3, (ByteString) this.values[i]);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public final void writeTo(FieldWriter fieldWriter) {
        int i;
        // An empty set writes nothing in either order.
        if (this.count != 0) {
            if (fieldWriter.getFieldNumber() == GeneratedMessage.Order.ASCENDING) {
                for (i = 0; i < this.count; i++) {
                    writeField(this.tags[i], this.values[i], fieldWriter);
                }
                return;
            }
            for (i = this.count - 1; i >= 0; i--) {
                writeField(this.tags[i], this.values[i], fieldWriter);
            }
        }
    }

    private static void writeField(int fieldTag, Object value, FieldWriter writer) {
        int fieldNumber = fieldTag >>> 3;
        // The low three bits select the wire type: 0 varint, 1 fixed 64-bit, 2 length-delimited, 3
        // start group, 5 fixed 32-bit; any other value, including 4, is rejected.
        switch (fieldTag & 7) {
            case 0:
                writer.writeUInt64(fieldNumber, ((Long) value).longValue());
                return;
            case 1:
                writer.writeFixed64(fieldNumber, ((Long) value).longValue());
                return;
            case 2:
                writer.writeBytes(fieldNumber, (ByteString) value);
                return;
            case 3:
                // In ascending order the start marker, nested fields and end marker go out in that
                // order; for the other order the sequence is mirrored so the markers still enclose
                // the contents.
                if (writer.getFieldNumber() == GeneratedMessage.Order.ASCENDING) {
                    writer.writeGroupStart(fieldNumber);
                    ((UnknownFieldSet) value).writeTo(writer);
                    writer.writeGroupEnd(fieldNumber);
                    return;
                }
                writer.writeGroupEnd(fieldNumber);
                ((UnknownFieldSet) value).writeTo(writer);
                writer.writeGroupStart(fieldNumber);
                return;
            case 5:
                writer.writeFixed32(fieldNumber, ((Integer) value).intValue());
                return;
            default:
                throw new RuntimeException(InvalidProtocolException.invalidWireType());
        }
    }

    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < this.count; i++) {
            int tag = this.tags[i];
            int fieldNumber = tag >>> 3;
            switch (tag & 7) {
                case 0:
                    size += CodedOutputStream.computeUInt64Size(fieldNumber, ((Long) this.values[i]).longValue());
                    break;
                case 1:
                    size += CodedOutputStream.computeFixed64Size(fieldNumber, ((Long) this.values[i]).longValue());
                    break;
                case 2:
                    size += CodedOutputStream.computeBytesSize(fieldNumber, (ByteString) this.values[i]);
                    break;
                case 3:
                    // A group costs its nested size plus two tags, one to start and one to end,
                    // hence the tag size shifted left by one; field 3 has a one-byte tag, so an
                    // empty group adds 2.
                    size += (CodedOutputStream.computeTagSize(fieldNumber) << 1) + ((UnknownFieldSet) this.values[i]).getSerializedSize();
                    break;
                case 5:
                    size += CodedOutputStream.computeFixed32Size(fieldNumber, ((Integer) this.values[i]).intValue());
                    break;
                default:
                    throw new IllegalStateException(InvalidProtocolException.invalidWireType());
            }
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public final boolean equals(Object obj) {
        boolean z;
        if (this == obj) {
            z = true;
        } else if (obj == null) {
            z = false;
        } else if (obj instanceof UnknownFieldSet) {
            UnknownFieldSet other = (UnknownFieldSet) obj;
            // Equal when counts match and, index by index, tags are identical and values are equal
            // by equals; order matters and capacity beyond count is ignored.
            if (this.count == other.count) {
                int[] tags = this.tags;
                int[] otherTags = other.tags;
                int n = this.count;
                boolean tagsEqual = true;
                int i = 0;
                while (i < n) {
                    if (tags[i] == otherTags[i]) {
                        i++;
                    } else {
                        tagsEqual = false;
                        break;
                    }
                }
                if (tagsEqual) {
                    Object[] values = this.values;
                    Object[] otherValues = other.values;
                    n = this.count;
                    boolean equal = true;
                    int j = 0;
                    while (j < n) {
                        if (values[j].equals(otherValues[j])) {
                            j++;
                        } else {
                            equal = false;
                            break;
                        }
                    }
                    z = equal;
                } else {
                    z = false;
                }
            } else {
                z = false;
            }
        } else {
            z = false;
        }
        if (z) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Mixes count, a running hash of tags and a running hash of values; an empty set gives
        // (527*31 + 17)*31 + 17 = 506991.
        int result = (this.count + 527) * 31;
        int tagsHash = 17;
        for (int i = 0; i < this.count; i++) {
            tagsHash = (tagsHash * 31) + this.tags[i];
        }
        result = (result + tagsHash) * 31;
        Object[] values = this.values;
        int valuesHash = 17;
        for (int i = 0; i < this.count; i++) {
            valuesHash = (valuesHash * 31) + values[i].hashCode();
        }
        return result + valuesHash;
    }
}

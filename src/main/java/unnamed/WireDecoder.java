/*
 * Decodes protocol-buffer wire format from a byte array for the parser: varints, fixed-width
 * little-endian numbers, length-delimited bytes, and skipping or keeping fields the parser does
 * not know. Every reader takes a start position and returns the position after the value, so calls
 * are chained; the value goes into the shared DecodeContext (tag, longValue or objectValue) and
 * must be read before the next call overwrites it. Bounds failures throw InvalidProtocolException.
 */
package unnamed;

/**
 * Reads wire-format values from a byte array. Each method returns the position after what it
 * read and leaves the value in the {@link DecodeContext}.
 */
final class WireDecoder {
    private WireDecoder() {
    }

    /**
     * Reads a varint into context.tag. Bytes past the low 32 bits of a 64-bit varint are skipped.
     */
    static int decodeVarint32(byte[] data, int position, DecodeContext context) throws InvalidProtocolException {
        // Each byte adds its low seven bits, least significant group first; a byte with its top
        // bit clear (non-negative as a signed byte) ends the value. Example: 0x96 0x01 gives 0x16
        // | (0x01 << 7) = 22 + 128 = 150.
        int result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (position >= data.length) {
                throw InvalidProtocolException.truncatedInput();
            }
            byte b = data[position++];
            // Only the first five groups (shifts 0 to 28) reach the int; later bytes are read just
            // to find the end.
            if (shift < 32) {
                result |= (b & 0x7F) << shift;
            }
            if (b >= 0) {
                context.tag = result;
                return position;
            }
        }
        // Ten bytes, all with the continuation bit set, exceed the 64-bit limit.
        throw InvalidProtocolException.parseFailure();
    }

    static int decodeVarint64(byte[] data, int position, DecodeContext context) throws InvalidProtocolException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (position >= data.length) {
                throw InvalidProtocolException.truncatedInput();
            }
            byte b = data[position++];
            // The cast comes before the shift so groups at shift 35 and above land in the long
            // instead of wrapping in int arithmetic.
            result |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                context.longValue = result;
                return position;
            }
        }
        throw InvalidProtocolException.parseFailure();
    }

    /**
     * Little-endian: bytes 01 00 00 00 give 1. No bounds check here; callers first call
     * checkAvailable.
     */
    private static int decodeFixed32(byte[] data, int position) {
        return (data[position] & 0xFF)
                | ((data[position + 1] & 0xFF) << 8)
                | ((data[position + 2] & 0xFF) << 16)
                | ((data[position + 3] & 0xFF) << 24);
    }

    private static long decodeFixed64(byte[] data, int position) {
        // The low half is masked so its sign bit does not spread: a low word of 0xFFFFFFFF would
        // otherwise set all upper 32 bits.
        return (decodeFixed32(data, position) & 0xFFFFFFFFL) | ((long) decodeFixed32(data, position + 4) << 32);
    }

    /**
     * Returns the end position of a value of the given length, bounded by both limit and the
     * array. Example: position 10, length 5, limit 12 leaves 2 bytes, so it is truncated. A
     * negative length, as from a varint over 2^31, is a parse failure.
     */
    private static int checkAvailable(byte[] data, int position, int length, int limit) throws InvalidProtocolException {
        if (length < 0) {
            throw InvalidProtocolException.parseFailure();
        }
        if (length > Math.min(limit, data.length) - position) {
            throw InvalidProtocolException.truncatedInput();
        }
        return position + length;
    }

    /**
     * Reads a length-delimited value into context.objectValue as a {@link ByteString}.
     */
    static int decodeBytes(byte[] data, int position, DecodeContext context) throws InvalidProtocolException {
        position = decodeVarint32(data, position, context);
        int length = context.tag;
        // Bounded by the array end only, not a message limit; decodeUnknownField checks its limit
        // afterwards.
        int end = checkAvailable(data, position, length, data.length);
        context.objectValue = ByteString.copyFrom(data, position, length);
        return end;
    }

    /**
     * Skips the value of the field with the given tag; a group is skipped up to its end tag.
     */
    static int skipField(int tag, byte[] data, int position, int limit, DecodeContext context) throws InvalidProtocolException {
        // Field number 0 (tag >>> 3) is not valid on the wire.
        if ((tag >>> 3) == 0) {
            throw InvalidProtocolException.parseFailure();
        }
        // The low three bits select the wire type: 0 varint, 1 fixed64, 2 length-delimited, 3
        // group start, 5 fixed32. A stray group end (4) and types 6 and 7 are invalid here.
        switch (tag & 7) {
            case 0:
                // Decoded as 64-bit so any varint length is accepted; the value is left in
                // context.longValue.
                return decodeVarint64(data, position, context);
            case 1:
                return checkAvailable(data, position, 8, limit);
            case 2:
                position = decodeVarint32(data, position, context);
                return checkAvailable(data, position, context.tag, limit);
            case 3:
                // The end tag keeps the field number and has wire type 4: a group of field 2
                // starts with tag 19 and ends with 20.
                int endTag = (tag & ~7) | 4;
                while (position < limit) {
                    position = decodeVarint32(data, position, context);
                    if (context.tag == endTag) {
                        return position;
                    }
                    // Nested fields, including nested groups, are skipped recursively until the
                    // matching end tag.
                    position = skipField(context.tag, data, position, limit, context);
                }
                // The limit was reached without the group's end tag.
                throw InvalidProtocolException.truncatedInput();
            case 5:
                return checkAvailable(data, position, 4, limit);
            default:
                throw InvalidProtocolException.invalidWireType();
        }
    }

    /**
     * Reads the value of the field with the given tag and adds it to fields.
     */
    static int decodeUnknownField(int tag, byte[] data, int position, int limit, UnknownFieldSet fields,
                                  DecodeContext context) throws InvalidProtocolException {
        if ((tag >>> 3) == 0) {
            throw InvalidProtocolException.parseFailure();
        }
        switch (tag & 7) {
            case 0:
                position = decodeVarint64(data, position, context);
                fields.addField(tag, context.longValue);
                return position;
            case 1:
                // The returned end position is not used; position + 8 gives the same value.
                checkAvailable(data, position, 8, limit);
                fields.addField(tag, decodeFixed64(data, position));
                return position + 8;
            case 2:
                position = decodeBytes(data, position, context);
                // decodeBytes checked only the array end, so a value running past the message
                // limit is caught here.
                if (position > limit) {
                    throw InvalidProtocolException.truncatedInput();
                }
                fields.addField(tag, context.objectValue);
                return position;
            case 3:
                // The group's fields are collected into a nested set that is added under the start
                // tag once the end tag appears.
                UnknownFieldSet group = UnknownFieldSet.newInstance();
                int endTag = (tag & ~7) | 4;
                while (position < limit) {
                    position = decodeVarint32(data, position, context);
                    int fieldTag = context.tag;
                    if (fieldTag == endTag) {
                        fields.addField(tag, group);
                        return position;
                    }
                    position = decodeUnknownField(fieldTag, data, position, limit, group, context);
                }
                throw InvalidProtocolException.truncatedInput();
            case 5:
                checkAvailable(data, position, 4, limit);
                fields.addField(tag, decodeFixed32(data, position));
                return position + 4;
            default:
                throw InvalidProtocolException.invalidWireType();
        }
    }
}

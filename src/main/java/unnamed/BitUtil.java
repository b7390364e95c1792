package unnamed;

/**
 * UTF-8 byte tests and decoders, and the state of a sequence cut off at the end of the input.
 * A state is the lead byte XOR the following bytes shifted by 8 and 16; -1 means malformed.
 */
final class BitUtil {
    private static final int MALFORMED = -1;

    private BitUtil() {
    }

    static boolean isOneByte(byte b) {
        return b >= 0;
    }

    static boolean isTwoBytes(byte b) {
        // Meant to be tested after isOneByte. Bytes are signed, so 0x80..0xDF all pass here,
        // continuation bytes included; putTwoBytes rejects the bad ones.
        return b < (byte) 0xE0;
    }

    static boolean isThreeBytes(byte b) {
        // Holds for every byte below 0xF0, so it too relies on the earlier tests having run first.
        return b < (byte) 0xF0;
    }

    private static boolean isNotTrailingByte(byte b) {
        // Signed compare: 0x80..0xBF are -128..-65. Only values above -65 fail as trailing bytes,
        // and ASCII bytes are among them.
        return b > (byte) 0xBF;
    }

    static void putOneByte(byte b, char[] out, int position) {
        // Only for bytes where isOneByte holds; a negative byte would sign-extend to a wrong char.
        out[position] = (char) b;
    }

    static void putTwoBytes(byte b1, byte b2, char[] out, int position) throws InvalidProtocolException {
        // Leads 0xC0 and 0xC1 would encode an ASCII char in two bytes.
        if (b1 < (byte) 0xC2 || isNotTrailingByte(b2)) {
            throw InvalidProtocolException.invalidUtf8();
        }
        // C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
        out[position] = (char) (((b1 & 0x1F) << 6) | (b2 & 0x3F));
    }

    static void putThreeBytes(byte b1, byte b2, byte b3, char[] out, int position) throws InvalidProtocolException {
        // After E0 the second byte must be A0..BF (no overlong form); after ED it must be 80..9F
        // (no surrogate).
        if (isNotTrailingByte(b2)
                || (b1 == (byte) 0xE0 && b2 < (byte) 0xA0)
                || (b1 == (byte) 0xED && b2 >= (byte) 0xA0)
                || isNotTrailingByte(b3)) {
            throw InvalidProtocolException.invalidUtf8();
        }
        out[position] = (char) (((b1 & 0x0F) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3F));
    }

    /**
     * Decodes a four-byte sequence into a surrogate pair at position and position + 1.
     */
    static void putFourBytes(byte b1, byte b2, byte b3, byte b4, char[] out, int position) throws InvalidProtocolException {
        // Rejects overlong forms, code points above U+10FFFF and leads F5..FF.
        if (isNotTrailingByte(b2)
                || (((b1 << 28) + (b2 + 0x70)) >> 30) != 0
                || isNotTrailingByte(b3)
                || isNotTrailingByte(b4)) {
            throw InvalidProtocolException.invalidUtf8();
        }
        // F0 9F 98 80 gives 0x1F600, stored as the pair D83D DE00.
        int codePoint = ((b1 & 0x07) << 18) | ((b2 & 0x3F) << 12) | ((b3 & 0x3F) << 6) | (b4 & 0x3F);
        out[position] = Character.highSurrogate(codePoint);
        out[position + 1] = Character.lowSurrogate(codePoint);
    }

    static int fromState(int lead) {
        // Signed compare: leads 0xF5..0xFF are -11..-1 and count as malformed.
        return lead > (byte) 0xF4 ? MALFORMED : lead;
    }

    static int fromStateAndByte(int lead, int b2) {
        // Bytes are signed here, so any byte above 0xBF (-65) cannot continue the sequence.
        return (lead > (byte) 0xF4 || b2 > (byte) 0xBF) ? MALFORMED : lead ^ (b2 << 8);
    }

    static int fromStateAndBytes(int lead, int b2, int b3) {
        return (lead > (byte) 0xF4 || b2 > (byte) 0xBF || b3 > (byte) 0xBF)
                ? MALFORMED : lead ^ (b2 << 8) ^ (b3 << 16);
    }

    /**
     * State of the sequence whose lead byte is bytes[index - 1] and which limit cuts off after 0
     * to 2 more bytes.
     */
    static int validateTail(byte[] bytes, int index, int limit) {
        int lead = bytes[index - 1];
        // Only 0 to 2 bytes can follow a cut-off lead; any other count means the caller broke this
        // rule.
        switch (limit - index) {
            case 0:
                return fromState(lead);
            case 1:
                return fromStateAndByte(lead, bytes[index]);
            case 2:
                return fromStateAndBytes(lead, bytes[index], bytes[index + 1]);
            default:
                throw new AssertionError();
        }
    }
}

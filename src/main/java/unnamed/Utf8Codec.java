package unnamed;

/**
 * Array-based UTF-8 validation, encoding and decoding over plain byte and char arrays.
 */
final class Utf8Codec extends Utf8Processor {

        /**
         * Returns 0 when index..limit is well-formed and -1 on a malformed sequence. For a
         * sequence cut off by limit, it returns the lead byte for the two-byte form, otherwise the
         * result of BitUtil.validateTail.
         */
        @Override
        final int findMalformedPrefix(int state, byte[] array, int index, int limit) {
            // The incoming state is not used; validation starts at index.
            final byte[] buffer = array;
            int end = limit;

            int offset = index;

            // Skip the leading run of ASCII bytes.
            while (offset < end && buffer[offset] >= 0) {
                offset++;
            }
            if (offset >= end) {
                // Every byte was ASCII.
                return 0;
            }

            while (offset < end) {
                byte lead = buffer[offset++];

                if (lead < 0) {
                    // Bytes are signed, so 0x80..0xBF are -128..-65 and also take this branch as
                    // stray leads. Likewise "> (byte) 0xBF" is true for ASCII and for lead bytes,
                    // so neither passes as a continuation byte.
                    if (lead < (byte) 0xE0) {
                        // two-byte form
                        if (offset >= end) { // truncated input
                            // The lead lies in -128..-33 here, so it is never 0 or -1.
                            return lead;
                        }
                        // Overlong leads (0xC0, 0xC1) are rejected; the next byte must be a continuation byte.
                        if (lead < (byte) 0xC2 || buffer[offset++] > (byte) 0xBF) {
                            return -1;
                        }
                    } else if (lead < (byte) 0xF0) {
                        // three-byte form
                        if (offset >= end - 1) { // truncated input
                            return BitUtil.validateTail(buffer, offset, end);
                        }
                        byte byte2 = buffer[offset++];
                        // After E0 the second byte must be A0..BF, which rejects overlong forms.
                        // After ED it must be 80..9F, which rejects the surrogate range.
                        if (byte2 > (byte) 0xBF
                                || (lead == (byte) 0xE0 && byte2 < (byte) 0xA0)
                                || (lead == (byte) 0xED && byte2 >= (byte) 0xA0)
                                || buffer[offset++] > (byte) 0xBF) {
                            return -1;
                        }
                    } else {
                        // four-byte form
                        if (offset >= end - 2) { // truncated input
                            return BitUtil.validateTail(buffer, offset, end);
                        }
                        byte byte2 = buffer[offset++];
                        // Rejects F0 with a second byte below 0x90, F4 with 0x90 or above, and
                        // leads F5..FF. Example: for F4 (0xFFFFFFF4 << 28 = 0x40000000), second
                        // byte 0x8F gives 0x3FFFFFFF >> 30 = 0, which is accepted. Second byte
                        // 0x90 gives 0x40000000 >> 30 = 1, which is rejected.
                        if (byte2 > (byte) 0xBF
                                || (((lead << 28) + (byte2 + 0x70)) >> 30) != 0
                                || buffer[offset++] > (byte) 0xBF
                                || buffer[offset++] > (byte) 0xBF) {
                            return -1;
                        }
                    }
                }
            }

            return 0;
        }

        /**
         * Writes into out[offset, offset + length) and returns the index after the last byte
         * written. A lone surrogate throws UnpairedSurrogateException, and running out of room
         * throws ArrayIndexOutOfBoundsException.
         */
        @Override
        final int encodeUtf8(CharSequence in, byte[] out, int offset, int length) {
            final int utf16Length = in.length();
            int j = offset;
            int i = 0;
            final int limit = offset + length;
            // j is still offset here, so out[j + i] is the output position.
            for (char c; i < utf16Length && i + j < limit && (c = in.charAt(i)) < 0x80; i++) {
                out[j + i] = (byte) c;
            }
            if (i == utf16Length) {
                return offset + utf16Length;
            }
            j += i;
            for (char c; i < utf16Length; i++) {
                c = in.charAt(i);
                if (c < 0x80 && j < limit) {
                    out[j++] = (byte) c;
                } else if (c < 0x800 && j <= limit - 2) { // 11 bits, two UTF-8 bytes
                    // The byte cast keeps 0xC0 plus the top 5 bits. Example: 'é' (0xE9) gives 0xC3
                    // then 0xA9.
                    out[j++] = (byte) ((0xF << 6) | (c >>> 6));
                    out[j++] = (byte) (0x80 | (0x3F & c));
                } else if ((c < Character.MIN_SURROGATE || Character.MAX_SURROGATE < c)
                        && j <= limit - 3) {
                    // Maximum single-char code point is 0xFFFF, 16 bits, three UTF-8 bytes
                    out[j++] = (byte) ((0xF << 5) | (c >>> 12));
                    out[j++] = (byte) (0x80 | (0x3F & (c >>> 6)));
                    out[j++] = (byte) (0x80 | (0x3F & c));
                } else if (j <= limit - 4) {
                    // Minimum code point represented by a surrogate pair is 0x10000, 17 bits,
                    // four UTF-8 bytes
                    final char low;
                    if (i + 1 == in.length()
                            || !Character.isSurrogatePair(c, (low = in.charAt(++i)))) {
                        // ++i already moved past the high surrogate, so i - 1 is its position.
                        throw new UnpairedSurrogateException(i - 1, utf16Length);
                    }
                    int codePoint = Character.toCodePoint(c, low);
                    out[j++] = (byte) ((0xF << 4) | (codePoint >>> 18));
                    out[j++] = (byte) (0x80 | (0x3F & (codePoint >>> 12)));
                    out[j++] = (byte) (0x80 | (0x3F & (codePoint >>> 6)));
                    out[j++] = (byte) (0x80 | (0x3F & codePoint));
                } else {
                    // If we are surrogates and we're not a surrogate pair, always throw an
                    // UnpairedSurrogateException instead of an ArrayOutOfBoundsException.
                    if ((Character.MIN_SURROGATE <= c && c <= Character.MAX_SURROGATE)
                            && (i + 1 == in.length()
                                    || !Character.isSurrogatePair(c, in.charAt(i + 1)))) {
                        throw new UnpairedSurrogateException(i, utf16Length);
                    }
                    throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + j);
                }
            }

            return j;
        }

        @Override
        final String decodeUtf8(byte[] bytes, int index, int size) throws InvalidProtocolException {
            // The OR is negative only if index, size or the remaining length is negative. This
            // catches a range running past the array end.
            if ((index | size | bytes.length - index - size) < 0) {
                throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d",
                        bytes.length, index, size));
            }
            int offset = index;
            final int limit = offset + size;

            // The longest possible resulting String is the same as the number of input bytes, when it is
            // all ASCII. For other cases, this over-allocates and we will truncate in the end.
            char[] resultArr = new char[size];
            int resultPos = 0;

            // Optimize for 100% ASCII.
            // This simple loop stops when we encounter a byte >= 0x80 (i.e. non-ASCII).
            while (offset < limit) {
                byte b = bytes[offset];
                if (!BitUtil.isOneByte(b)) {
                    break;
                }
                offset++;
                BitUtil.putOneByte(b, resultArr, resultPos++);
            }
            while (offset < limit) {
                byte byte1 = bytes[offset++];
                if (BitUtil.isOneByte(byte1)) {
                    BitUtil.putOneByte(byte1, resultArr, resultPos++);
                    // Consume a following run of ASCII characters in an extra loop.
                    while (offset < limit) {
                        byte b = bytes[offset];
                        if (!BitUtil.isOneByte(b)) {
                            break;
                        }
                        offset++;
                        BitUtil.putOneByte(b, resultArr, resultPos++);
                    }
                } else if (BitUtil.isTwoBytes(byte1)) {
                    if (offset >= limit) {
                        throw InvalidProtocolException.truncatedInput();
                    }
                    BitUtil.putTwoBytes(byte1, bytes[offset++], resultArr, resultPos++);
                } else if (BitUtil.isThreeBytes(byte1)) {
                    if (offset >= limit - 1) {
                        throw InvalidProtocolException.truncatedInput();
                    }
                    BitUtil.putThreeBytes(byte1, bytes[offset++], bytes[offset++], resultArr, resultPos++);
                } else {
                    if (offset >= limit - 2) {
                        throw InvalidProtocolException.truncatedInput();
                    }
                    BitUtil.putFourBytes(byte1, bytes[offset++], bytes[offset++], bytes[offset++],
                            resultArr, resultPos++);
                    // 4-byte case requires two chars.
                    resultPos++;
                }
            }

            // Trims the over-allocation.
            return new String(resultArr, 0, resultPos);
        }
    }

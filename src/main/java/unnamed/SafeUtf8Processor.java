/*
 * Encodes, decodes and validates UTF-8 over byte arrays, reading and writing each byte through
 * UnsafeMemory at a long position. encodeUtf8 writes chars into out from offset and returns the
 * position after the last byte written. decodeUtf8 turns a byte range into a String.
 * findMalformedPrefix scans a range and returns 0 when it ends cleanly, -1 on a malformed
 * sequence, or a state value built by decodeTrailing when the range ends inside a sequence. Each
 * method runs an ASCII-only loop first and then a general loop.
 */
package unnamed;

final class SafeUtf8Processor extends Utf8Processor {

    @Override
    final int encodeUtf8(CharSequence in, byte[] out, int offset, int length) {
        // j is the next write position and i is the exclusive limit offset + length.
        long j = (long) offset;
        long i = ((long) length) + j;
        int inputLength = in.length();
        // Rejects input with more chars than the byte budget, since each char needs at least one
        // byte. It also rejects an offset + length that runs past out. This pre-check is what lets
        // the ASCII loop below write without checking j against i.
        if (inputLength > length ||
                out.length - length < offset) {
            char charAt = in.charAt(inputLength - 1);
            StringBuilder stringBuilder = new StringBuilder(37);
            stringBuilder.append("Failed writing ");
            stringBuilder.append(charAt);
            stringBuilder.append(" at index ");
            stringBuilder.append(offset + length);
            throw new ArrayIndexOutOfBoundsException(stringBuilder.toString());
        }
        int index;
        // ASCII fast path, one byte per char until the first char of 128 or above. For all-ASCII
        // input the method returns offset + inputLength, for example "abc" at offset 10 returns
        // 13.
        for (index = 0; index < inputLength; index = (int) (((long) index) + 1)) {
            char c = in.charAt(index);
            if (c >= 128) {
                break;
            }
            UnsafeMemory.putByte(out, j, (byte) c);
            j = 1 + j;
        }
        if (index == inputLength) {
            return (int) j;
        }
        while (index < inputLength) {
            char c = in.charAt(index);
            if (c < 128 && j < i) {
                UnsafeMemory.putByte(out, j, (byte) c);
                j = 1 + j;
            } else if (c < 2048 && j <= i - 2) {
                long j2 = j + 1;
                UnsafeMemory.putByte(out, j, (byte) ((c >>> 6) | 960));
                UnsafeMemory.putByte(out, j2, (byte) ((c & 63) | 128));
                j = j2 + 1;
            } else {
                // This branch is taken for a surrogate, or when fewer than three bytes of room
                // remain.
                if ((c >= 55296 && c <= 57343) || j > i - 3) {
                    // With at least four bytes of room, a valid surrogate pair becomes one
                    // four-byte sequence and index skips both chars. For example, U+1F600 gives F0
                    // 9F 98 80.
                    if (j <= i - 4) {
                        int next = index + 1;
                        if (next != inputLength) {
                            char charAt2 = in.charAt(next);
                            if (Character.isSurrogatePair(c, charAt2)) {
                                int codePoint = Character.toCodePoint(c, charAt2);
                                long j4 = j + 1;
                                UnsafeMemory.putByte(out, j, (byte) ((codePoint >>> 18) | 240));
                                long j5 = j4 + 1;
                                UnsafeMemory.putByte(out, j4, (byte) (((codePoint >>> 12) & 63) | 128));
                                long j6 = j5 + 1;
                                UnsafeMemory.putByte(out, j5, (byte) (((codePoint >>> 6) & 63) | 128));
                                j = j6 + 1;
                                UnsafeMemory.putByte(out, j6, (byte) ((codePoint & 63) | 128));
                                index = next + 1;
                                continue;
                            }
                            index = next;
                        }
                        throw new UnpairedSurrogateException(index - 1, inputLength);
                    }
                    // With less than four bytes of room, a surrogate without a following low
                    // surrogate is reported as unpaired. Anything else reaching this point is out
                    // of room.
                    if (c >= 55296 && c <= 57343) {
                        int next = index + 1;
                        if (next == inputLength || !Character.isSurrogatePair(c, in.charAt(next))) {
                            throw new UnpairedSurrogateException(index, inputLength);
                        }
                    }
                    StringBuilder stringBuilder2 = new StringBuilder(46);
                    stringBuilder2.append("Failed writing ");
                    stringBuilder2.append(c);
                    stringBuilder2.append(" at index ");
                    stringBuilder2.append(j);
                    throw new ArrayIndexOutOfBoundsException(stringBuilder2.toString());
                }
                // Three-byte form for the remaining BMP chars. For example, U+20AC gives E2 82 AC.
                long j3 = j + 1;
                UnsafeMemory.putByte(out, j, (byte) ((c >>> 12) | 480));
                long j4 = j3 + 1;
                UnsafeMemory.putByte(out, j3, (byte) (((c >>> 6) & 63) | 128));
                UnsafeMemory.putByte(out, j4, (byte) ((c & 63) | 128));
                j = j4 + 1;
            }
            index++;
        }
        // The result is an absolute position, not a count: writing "é" at offset 10 returns 12.
        return (int) j;
    }

    @Override
    final String decodeUtf8(byte[] bytes, int offset, int length)
            throws InvalidProtocolException {
        // ORing the values makes the result negative if any of offset, length or the bytes left
        // after the range is negative. Example: length 8, offset 6, size 4 leaves 8 - 6 - 4 = -2
        // and throws.
        if ((((offset | length) | ((bytes.length - offset) - length)) < 0)) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("buffer length=%d, index=%d, size=%d", bytes.length, offset, length));
        }
        int limit = offset + length;
        // length chars are always enough, because a sequence of n bytes yields at most n chars; a
        // four-byte sequence yields two.
        char[] result = new char[length];
        int resultOffset = 0;
        while (offset < limit) {
            byte b = UnsafeMemory.getByte(bytes, offset);
            if (!BitUtil.isOneByte(b)) {
                break;
            }
            offset++;
            BitUtil.putOneByte(b, result, resultOffset++);
        }
        while (offset < limit) {
            int next = offset + 1;
            byte b1 = UnsafeMemory.getByte(bytes, offset);
            if (BitUtil.isOneByte(b1)) {
                BitUtil.putOneByte(b1, result, resultOffset++);
                while (next < limit) {
                    byte b2 = UnsafeMemory.getByte(bytes, next);
                    if (!BitUtil.isOneByte(b2)) {
                        break;
                    }
                    next++;
                    BitUtil.putOneByte(b2, result, resultOffset++);
                }
                offset = next;
            } else if (BitUtil.isTwoBytes(b1)) {
                // Each lead byte needs its continuation bytes inside the limit: one, two or three.
                // Example: a three-byte lead at limit - 2 has next = limit - 1 and is reported as
                // truncated.
                if (next >= limit) {
                    throw InvalidProtocolException.truncatedInput();
                }
                BitUtil.putTwoBytes(b1, UnsafeMemory.getByte(bytes, next), result, resultOffset++);
                offset = next + 1;
            } else if (BitUtil.isThreeBytes(b1)) {
                if (next >= limit - 1) {
                    throw InvalidProtocolException.truncatedInput();
                }
                BitUtil.putThreeBytes(b1,
                        UnsafeMemory.getByte(bytes, next),
                        UnsafeMemory.getByte(bytes, next + 1), result, resultOffset++);
                offset = next + 2;
            } else {
                if (next >= limit - 2) {
                    throw InvalidProtocolException.truncatedInput();
                }
                byte b2 = UnsafeMemory.getByte(bytes, next);
                BitUtil.putFourBytes(b1, b2,
                        UnsafeMemory.getByte(bytes, next + 1),
                        UnsafeMemory.getByte(bytes, next + 2),
                        result, resultOffset);
                offset = next + 3;
                // a four-byte sequence fills a surrogate pair
                resultOffset += 2;
            }
        }
        return new String(result, 0, resultOffset);
    }

    @Override
    final int findMalformedPrefix(int state, byte[] bytes, int offset, int limit) {
        // Same sign trick as decodeUtf8: a negative offset, negative limit or limit past the array
        // end makes the OR negative.
        if (((offset | limit | bytes.length - limit) < 0)) {
            throw new ArrayIndexOutOfBoundsException(String.format("Array length=%d, index=%d, limit=%d",
                    bytes.length, offset, limit));
        }
        long position = (long) offset;
        int remaining = (int) (limit - position);
        int asciiCount;
        // long inputs: skip the leading ASCII run first
        if (remaining >= 16) {
            long current = position;
            asciiCount = 0;
            while (true) {
                if (asciiCount >= remaining) {
                    asciiCount = remaining;
                    break;
                }
                long nextPos = current + 1;
                // A negative signed byte has its high bit set, ending the ASCII run.
                if (UnsafeMemory.getByte(bytes, current) < 0) {
                    break;
                }
                asciiCount++;
                current = nextPos;
            }
        } else {
            asciiCount = 0;
        }
        remaining -= asciiCount;
        position += asciiCount;
        while (true) {
            byte b = 0;
            // Skips ASCII. On a non-ASCII byte it breaks before decrementing, so remaining still
            // counts the lead byte that the step after the loop consumes.
            while (remaining > 0) {
                b = UnsafeMemory.getByte(bytes, position++);
                if (b < 0) {
                    break;
                }
                remaining--;
            }
            if (remaining == 0) {
                return 0;
            }
            remaining--;
            // Signed leads below -32 start two-byte sequences. Leads below -62 (0xC0 and 0xC1) are
            // overlong and rejected. A continuation byte must be at most -65 (0xBF).
            if (b < -32) {
                if (remaining == 0) {
                    // When the input ends right after a two-byte lead, the lead byte itself is
                    // returned as the state.
                    return b;
                }
                remaining--;
                if (b < -62) {
                    return -1;
                }
                if (UnsafeMemory.getByte(bytes, position++) > -65) {
                    return -1;
                }
            } else if (b < -16) {
                if (remaining < 2) {
                    return decodeTrailing(bytes, b, position, remaining);
                }
                remaining -= 2;
                byte b2 = UnsafeMemory.getByte(bytes, position++);
                // Besides requiring continuation bytes, this rejects E0 followed by a byte below
                // A0 (overlong) and ED followed by A0 or above (surrogate code points).
                if (b2 <= -65 && (b != -32 || b2 >= -96) && (b != -19 || b2 < -96)) {
                    if (UnsafeMemory.getByte(bytes, position++) <= -65) {
                        continue;
                    }
                }
                return -1;
            } else {
                if (remaining < 3) {
                    return decodeTrailing(bytes, b, position, remaining);
                }
                remaining -= 3;
                int b2 = UnsafeMemory.getByte(bytes, position++);
                if (b2 > -65) {
                    return -1;
                }
                b2 += 112;
                // One arithmetic test on the lead and second byte rejects overlong four-byte forms
                // and values above U+10FFFF. For example, F0 needs a second byte of 90–BF and F4
                // one of 80–8F.
                if (((b << 28) + b2) >> 30 != 0) {
                    return -1;
                }
                if (UnsafeMemory.getByte(bytes, position++) > -65) {
                    return -1;
                }
                if (UnsafeMemory.getByte(bytes, position++) > -65) {
                    return -1;
                }
            }
        }
    }

    /**
     * Builds the incomplete-sequence state from the lead byte and the zero to two bytes after it.
     * Callers pass remaining below 2 or below 3, so the default case is not reached from them.
     */
    private static int decodeTrailing(byte[] bytes, int state, long offset, int len) {
        switch (len) {
            case 0:
                return BitUtil.fromState(state);
            case 1:
                return BitUtil.fromStateAndByte(state, UnsafeMemory.getByte(bytes, offset));
            case 2:
                return BitUtil.fromStateAndBytes(state, UnsafeMemory.getByte(bytes, offset),
                        UnsafeMemory.getByte(bytes, offset + 1));
            default:
                throw new AssertionError();
        }
    }
}

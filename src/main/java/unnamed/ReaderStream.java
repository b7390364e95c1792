/*
 * Turns a Reader into an InputStream. fill() reads up to 1024 chars at a time and encodes them
 * into a 4096-byte buffer, and read() hands out bytes from that buffer until it is empty. Between
 * calls both buffers stay in read mode, so remaining() is the part not yet used. Malformed or
 * unmappable input is replaced, not thrown.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Reads the characters of a reader as bytes in the given charset (UTF-8 by default).
 */
public class ReaderStream extends InputStream {
    private final Reader reader;
    private final CharsetEncoder encoder;
    private final CharBuffer chars = CharBuffer.allocate(1024);
    private final ByteBuffer bytes = ByteBuffer.allocate(4096);
    private boolean endOfInput;

    public ReaderStream(Reader reader) {
        this(reader, StandardCharsets.UTF_8);
    }

    public ReaderStream(Reader reader, Charset charset) {
        this.reader = reader;
        this.encoder = charset.newEncoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        // New buffers are in write mode, so flipping them sets their limit to 0 and they start
        // empty. Without this, the first read would return 4096 zero bytes.
        chars.flip();
        bytes.flip();
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        // The mask keeps byte 0xFF as 255, so it is not taken for -1, the end of the stream.
        return n == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        // A fill can produce no bytes, for example when only a lone high surrogate is waiting for
        // its pair, so the loop fills again.
        while (!bytes.hasRemaining()) {
            if (!fill()) {
                return -1;
            }
        }
        int n = Math.min(length, bytes.remaining());
        bytes.get(buffer, offset, n);
        return n;
    }

    /**
     * Encodes more characters into the byte buffer.
     *
     * @return false at the end of the input
     */
    private boolean fill() throws IOException {
        if (endOfInput && !chars.hasRemaining()) {
            return false;
        }
        if (!endOfInput) {
            // compact keeps chars that were not yet encoded at the front, the reader appends after
            // them, and flip puts the buffer back in read mode.
            chars.compact();
            int n = reader.read(chars);
            chars.flip();
            endOfInput = n == -1;
        }
        bytes.clear();
        // If the byte buffer fills up, the chars that did not fit stay in chars for the next fill.
        encoder.encode(chars, bytes, endOfInput);
        // The encoder is flushed only after the last char is encoded; the next fill then returns
        // false.
        if (endOfInput && !chars.hasRemaining()) {
            encoder.flush(bytes);
        }
        bytes.flip();
        return true;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}

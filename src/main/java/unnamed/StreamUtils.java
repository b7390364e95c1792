package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

public final class StreamUtils {
    static {
        new StreamUtilsHolder();
    }

    /**
     * Wraps a {@link InputStream}, limiting the number of bytes which can be read.
     * The limit argument is not used; the stream is always limited to 1048577 bytes.
     */
    public static InputStream limitStream(InputStream in, final long limit) {
        return new LimitInputStream(in, 1048577L);
    }

    /**
     * Reads all bytes from an input stream into a byte array. Does not close the stream.
     *
     * @param in the input stream to read from
     * @return a byte array containing all the bytes from the stream
     * @throws IOException if an I/O error occurs
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        Preconditions.requireNonNull(in);
        Deque<byte[]> bufs = new ArrayDeque<>(20);
        int capacity = 8192;
        int totalReadSize = 0;
        for (; ; ) {
            int toReadSize = Math.min(capacity, 2147483639 - totalReadSize);
            byte[] buf = new byte[toReadSize];
            bufs.add(buf);
            int offset = 0;
            while (offset < toReadSize) {
                int read = in.read(buf, offset, toReadSize - offset);
                if (read == -1) {
                    // end of stream already, we're done
                    return joinChunks(bufs, totalReadSize);
                } else {
                    offset += read;
                    totalReadSize += read;
                }
            }
            capacity = IntArithmetic.multiply(capacity, 2);
            if (totalReadSize == 2147483639) {
                // the size limit is reached, one more read tells whether the stream has ended
                int b = in.read();
                if (b == -1) {
                    return joinChunks(bufs, 2147483639);
                } else {
                    throw new OutOfMemoryError("input is too large to fit in a byte array");
                }
            }
        }
    }

    private static byte[] joinChunks(Deque<byte[]> bufs, int size) {
        byte[] result = new byte[size];
        for (int remaining = size; remaining > 0; ) {
            byte[] buf = bufs.removeFirst();
            int chunkToWriteSize = Math.min(remaining, buf.length);
            System.arraycopy(buf, 0, result, size - remaining, chunkToWriteSize);
            remaining -= chunkToWriteSize;
        }
        return result;
    }
}

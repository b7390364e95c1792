/*
 * Caps reads from a wrapped stream at a byte budget held in remaining, which each read and skip
 * lowers by the bytes actually consumed. Once the budget reaches zero, reads report end of stream
 * without touching the wrapped stream. mark and reset save and restore the budget together with
 * the wrapped stream's own mark.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} wrapper that limits the number of bytes which can be read.
 */
final class LimitInputStream extends FilterInputStream {

    /**
     * A value of -1 means no mark is set; reset refuses to run until mark stores a budget here.
     */
    private long markedRemaining = -1;
    private long remaining;

    LimitInputStream(InputStream inputStream, long limit) {
        super(inputStream);
        Preconditions.requireNonNull(inputStream);
        remaining = limit;
    }

    @Override
    public final int available() throws IOException {
        return (int) Math.min(in.available(), remaining);
    }

    @Override
    public final synchronized void mark(int readLimit) {
        in.mark(readLimit);
        markedRemaining = remaining;
    }

    @Override
    public final int read() throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int result = in.read();
        if (result != -1) {
            --remaining;
        }
        return result;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (remaining == 0) {
            return -1;
        }
        // Shrinks the request to the budget: with len 100 and 30 bytes left, at most 30 bytes are
        // requested.
        int maxLength = (int) Math.min(len, remaining);
        int result = in.read(b, off, maxLength);
        if (result != -1) {
            remaining -= result;
        }
        return result;
    }

    @Override
    public final synchronized void reset() throws IOException {
        if (!in.markSupported()) {
            throw new IOException("Mark not supported");
        }
        if (markedRemaining == -1) {
            throw new IOException("Mark not set");
        }
        in.reset();
        remaining = markedRemaining;
    }

    @Override
    public final long skip(long n) throws IOException {
        // in.skip may skip fewer bytes than requested, so the budget drops by the count actually
        // skipped.
        long result = Math.min(n, remaining);
        result = in.skip(result);
        remaining -= result;
        return result;
    }
}

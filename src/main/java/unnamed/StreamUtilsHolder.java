package unnamed;

import java.io.OutputStream;

/**
 * An output stream that discards what is written to it (Guava library copy); the stream helpers make one when
 * they are loaded.
 */
final class StreamUtilsHolder extends OutputStream {

    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte[] b, int off, int len) {
    }
}

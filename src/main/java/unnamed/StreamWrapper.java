/*
 * Decrypts a wrapped stream with StreamCipher using the mode, name and length given at
 * construction. Any failure is rewrapped as an IOException, which @SneakyThrows lets escape wrap
 * without a throws clause.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

public class StreamWrapper implements InputStreamFilter {

    private final int mode;
    private final String name;
    private final long length;

    public StreamWrapper(int mode, String name, long length) {
        this.mode = mode;
        this.name = name;
        this.length = length;
    }

    @Override
    @SneakyThrows
    public InputStream wrap(InputStream dis) {
        try {
            return StreamCipher.decrypt(dis, mode, name, length);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}

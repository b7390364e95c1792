package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class StreamHelper {

    private StreamHelper() {
    }

    /**
     * Copies the rest of the input to the output; neither is closed.
     *
     * @return the number of bytes copied
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            // The total is a long, so copies beyond 2 GB still count right.
            total += n;
        }
        return total;
    }

    /**
     * Reads the rest of the input as text; the input is not closed.
     */
    public static String readString(InputStream in, Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Decoded once, so characters split across reads stay whole; the whole input is held in
        // memory.
        return new String(out.toByteArray(), charset);
    }
}

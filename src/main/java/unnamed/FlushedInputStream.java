package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Network streams may skip fewer bytes than asked although more are coming; skip here goes on
 * until all are skipped or the stream ends, as bitmap decoding expects.
 */
public class FlushedInputStream extends FilterInputStream {

    public FlushedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n) {
            long step = in.skip(n - skipped);
            // A zero skip may mean a stalled stream or its end; reading one byte tells them apart
            // and counts as one skipped.
            if (step == 0) {
                if (read() < 0) {
                    break;
                }
                step = 1;
            }
            skipped += step;
        }
        // Less than n only when the stream ended; an n of zero or less skips nothing.
        return skipped;
    }
}

/*
 * Counts bytes read or skipped through the wrapped stream and reports progress to the listener as
 * a whole percentage rounded down to a multiple of stepSize, once each time the count reaches the
 * next threshold.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends FilterInputStream {

    protected final Logger3 log = TagLogger.getLogger(ProgressInputStream.class);
    private final DoubleListener listener;
    private final int totalSize;
    private final int stepSize;

    private final int stepBytes;
    private int nextThreshold;
    private int bytesRead;

    public ProgressInputStream(InputStream in, DoubleListener listener, int totalSize, int stepSize) {
        super(in);
        this.listener = listener;
        this.totalSize = totalSize;
        this.stepSize = stepSize;
        // stepBytes is stepSize percent of totalSize; for totalSize 1000 and stepSize 10 it is
        // 100, so the first report comes once 100 bytes have passed.
        this.stepBytes = (int) (totalSize / 100.0 * stepSize);
        this.nextThreshold = stepBytes;
    }

    private void advance(long n) {
        bytesRead += n;
        // The threshold moves one step per call, so a large read crossing several thresholds gives
        // one report: 250 bytes read at once against threshold 100 moves it to 200 and reports 25
        // rounded down to 20.
        if (nextThreshold <= bytesRead) {
            nextThreshold += stepBytes;
            log.notice("progress: {}/{} pSize:{}", bytesRead, totalSize, stepBytes);
            try {
                int percent = (int) (100.0 * bytesRead / totalSize);
                percent = percent - (percent % stepSize);
                // Percentages above 100 are not reported.
                if (percent <= 100) {
                    listener.onValue(percent);
                }
            } catch (Throwable e) {
                System.err.println(listener + " has bad manners: " + e);
            }
        }
    }

    @Override
    public int read() throws IOException {
        int res = super.read();
        advance(1);
        return res;
    }

    /**
     * @see FilterInputStream
     **/
    @Override
    public int read(byte[] b) throws IOException {
        int n = super.read(b);
        advance(n);
        return n;
    }

    /**
     * @see FilterInputStream
     **/
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        advance(n);
        return n;
    }

    /**
     * @see FilterInputStream
     **/
    @Override
    public long skip(long n) throws IOException {
        n = super.skip(n);
        advance(n);
        return n;
    }
}

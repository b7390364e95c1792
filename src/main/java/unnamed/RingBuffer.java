/*
 * Fixed-size byte FIFO over a circular array with separate read and write indices. Equal indices
 * mean empty, so one slot is always left free and a buffer of size n holds at most n-1 bytes. read
 * and write copy as many bytes as are available or fit, wrap each index to 0 at capacity, and
 * return the count copied.
 */
package unnamed;

import android.util.Log;

public class RingBuffer {

    private byte[] buffer;
    private int capacity;

    private int readIndex;
    private int writeIndex;

    public RingBuffer(int size) {
        capacity = size;
        buffer = new byte[size];
        readIndex = 0;
        writeIndex = 0;
    }

    /**
     * With capacity 8, readIndex 2 and writeIndex 6, readable is 6-2=4 and writable is 8-4-1=3;
     * with the indices swapped, readable is 8+(2-6)=4 and writable is 4-1=3.
     */
    private int countAvailable(boolean forWrite) {
        if (forWrite) {
            int count = 0;
            if (writeIndex > readIndex) {
                count = capacity - (writeIndex - readIndex);
            } else if (writeIndex < readIndex) {
                count = (readIndex - writeIndex);
            } else { // eq
                return capacity - 1;
            }
            count = count - 1;
            return count;
        } else {
            int count = 0;
            if (writeIndex > readIndex) {
                count = writeIndex - readIndex;
            } else if (writeIndex < readIndex) {
                count = capacity + (writeIndex - readIndex);
            } else { // eq
                return 0;
            }
            return count;
        }
    }

    /**
     * The caller's array must hold at least size bytes; returns 0 when empty, otherwise copies no
     * more than are stored.
     */
    public int read(byte[] buffer, int size) {
        int count = countAvailable(false);
        if (count == 0) {
            return 0;
        } else if (size > count) {
            size = count;
        }
        for (int i = 0; i < size; i++) {
            buffer[i] = this.buffer[readIndex++];
            if (readIndex == capacity) {
                readIndex = 0;
            }
        }
        return size;
    }

    /**
     * When full, logs an overrun and returns 0; otherwise writes only as many bytes as fit, so
     * callers must check the returned count to know what was dropped.
     */
    public int write(byte[] buffer, int size) {
        int count = countAvailable(true);
        if (count == 0) {
            Log.e(RingBuffer.class.getSimpleName(), "Buffer overrun. Data will not be written");
            return 0;
        } else if (size > count) {
            size = count;
        }
        for (int i = 0; i < size; i++) {
            this.buffer[writeIndex++] = buffer[i];
            if (writeIndex == capacity) {
                writeIndex = 0;
            }
        }
        return size;
    }
}

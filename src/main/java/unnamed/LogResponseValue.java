/*
 * Response value that holds only the wait time before the next request, with equality, hashing and
 * text built on that single number.
 */
package unnamed;

final class LogResponseValue extends ResponseValue {

    private final long nextRequestWaitMillis;

    LogResponseValue(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override public long getNextRequestWaitMillis() {
        return nextRequestWaitMillis;
    }

    /**
     * Equal to any ResponseValue with the same wait time, not only to another LogResponseValue.
     */
    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof ResponseValue) {
            ResponseValue that = (ResponseValue) o;
            return ((this.nextRequestWaitMillis == that.getNextRequestWaitMillis()));
        }
        return false;
    }

    @Override public int hashCode() {
        int h = 1000003;
        // The long is folded into an int by XORing its high and low 32 bits, then mixed into the
        // constant 1000003.
        h ^= (int) ((this.nextRequestWaitMillis >>> 32) ^ this.nextRequestWaitMillis);
        return h;
    }

    @Override public String toString() {
        return "LogResponse{" +
                        "nextRequestWaitMillis=" + nextRequestWaitMillis +
                        "}";
    }
}

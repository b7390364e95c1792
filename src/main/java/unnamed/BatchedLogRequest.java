/*
 * Value holder for a non-null list of LogRequest items, with equality, hashing and string form
 * derived from that list alone.
 */
package unnamed;

import java.util.List;

final class BatchedLogRequest extends ItemList {

    private final List<LogRequest> logRequests;

    BatchedLogRequest(List<LogRequest> logRequests) {
        if (logRequests == null) {
            throw new NullPointerException("Null logRequests");
        }
        this.logRequests = logRequests;
    }

    @Override
    public List<LogRequest> getItems() {
        return logRequests;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality is against any ItemList with an equal item list, not only another
        // BatchedLogRequest.
        if (o instanceof ItemList) {
            ItemList that = (ItemList) o;
            return this.logRequests.equals(that.getItems());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is 1000003 XOR the list's hash, so equal lists always give equal hashes.
        int h = 1;
        h *= 1000003;
        h ^= logRequests.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "BatchedLogRequest{"
                + "logRequests=" + logRequests
                + "}";
    }

}

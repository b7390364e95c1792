/*
 * Holds a list of log requests; fromList wraps a given list in a BatchedLogRequest.
 */
package unnamed;

import java.util.List;

public abstract class ItemList {

    public static ItemList fromList(List<LogRequest> localItems) {
        return new BatchedLogRequest(localItems);
    }

    public abstract List<LogRequest> getItems();

}

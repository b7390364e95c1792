/*
 * List that also accepts ByteString items, exposes raw items and makes mutable copies.
 */
package unnamed;

import java.util.List;

public interface MessageList extends List {
    void addBytes(ByteString value);

    Object getItem(int i);

    List<?> getRawItems();

    MessageList mutableCopy();
}

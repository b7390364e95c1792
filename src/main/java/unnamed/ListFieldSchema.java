package unnamed;

/**
 * Clears and merges the list fields of messages, each found by its field offset.
 */
abstract class ListFieldSchema {
    /**
     * offset locates the list field within the message, as its schema gives it.
     */
    abstract void clearList(Object message, long offset);

    abstract <E> void mergeLists(Object message, Object other, long offset);
}

/*
 * Reads and writes list-valued message fields directly at a memory offset through UnsafeMemory.
 */
package unnamed;

final class ListFieldAccessor extends ListFieldSchema {
    ListFieldAccessor() {
        super();
    }

    private static <E> ProtoList<E> getList(Object message, long offset) {
        return (ProtoList)UnsafeMemory.getObject(message, offset);
    }

    @Override
    final void clearList(Object message, long offset) {
        // Freezes the stored list by making it immutable; its elements are kept.
        ListFieldAccessor.getList(message, offset).makeImmutable();
    }

    @Override
    final <E> void mergeLists(Object message, Object other, long offset) {
        ProtoList<E> protoList = ListFieldAccessor.getList(message, offset);
        ProtoList<E> protoList2 = ListFieldAccessor.getList(other, offset);
        int size = protoList.size();
        int otherSize = protoList2.size();
        // When both lists have items, other's items are appended to message's list, which is
        // copied first if it is not modifiable; sizes 2 and 3 give a list of 5.
        if (size > 0 && otherSize > 0) {
            if (!protoList.isModifiable()) {
                protoList = protoList.copyWithCapacity(size + otherSize);
            }
            protoList.addAll(protoList2);
        }
        // If message's list was empty, other's list object itself is stored into message, so both
        // messages then hold the same list.
        if (size > 0) {
            protoList2 = protoList;
        }
        UnsafeMemory.putObject(message, offset, protoList2);
    }
}

/*
 * Reads through to the MessageList on each call instead of copying it, with iteration served by
 * StringListIterator from any start index.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Read-only view of the strings of a {@link MessageList}.
 */
final class StringList extends AbstractList<String> implements RandomAccess {
    final MessageList items;

    StringList(MessageList items) {
        this.items = items;
    }

    @Override
    public String get(int index) {
        // A non-String entry throws ClassCastException here.
        return (String) items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public ListIterator<String> listIterator(int index) {
        return new StringListIterator(this, index);
    }
}

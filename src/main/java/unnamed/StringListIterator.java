/*
 * Read-only ListIterator over the items of a StringList, positioned at a start index when
 * constructed. Navigation calls go straight to the backing list's own iterator, while add, set and
 * remove always throw UnsupportedOperationException, so the owner's items cannot be changed
 * through it.
 */
package unnamed;

import java.util.ListIterator;

final class StringListIterator implements ListIterator {
    private ListIterator<String> iterator;
    private final StringList owner;
    private final int startIndex;

    StringListIterator(StringList ownerList, int index) {
        this.owner = ownerList;
        this.startIndex = index;
        // The delegate is created once, so hasPrevious is true from the start whenever startIndex
        // is above zero.
        this.iterator = this.owner.items.listIterator(this.startIndex);
    }

    @Override // java.util.ListIterator
    public final void add(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.iterator.hasPrevious();
    }

    @Override // java.util.Iterator, java.util.ListIterator
    public final Object next() {
        return this.iterator.next();
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.iterator.nextIndex();
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        return this.iterator.previous();
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.iterator.previousIndex();
    }

    @Override // java.util.Iterator, java.util.ListIterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator
    public final void set(Object o) {
        throw new UnsupportedOperationException();
    }
}

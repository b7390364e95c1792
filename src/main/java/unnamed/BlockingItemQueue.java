/*
 * Unbounded first-in, first-out queue in which put never blocks and getNext waits until an item
 * arrives or the queue is closed. Every access to items and closed happens under the items list's
 * monitor. After close, getNext still returns the queued items and then null; an interrupted wait
 * also yields null.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class BlockingItemQueue<T> implements ClosableSink<T> , PagedSource<T> {

    private final Logger3 log = TagLogger.getLogger(BlockingItemQueue.class);

    private boolean closed = false;

    private final List<T> items = new LinkedList<>();

    @Override
    public void close() {
        synchronized (items) {
            closed = true;
            items.notifyAll();
        }
    }

    @Override
    public T getNext() {
        synchronized (items) {
            // A loop, not an if, because a woken consumer must recheck: another consumer may
            // already have taken the item.
            while (items.size() <= 0) {
                if (closed) {
                    return null;
                } else {
                    try {
                        items.wait();
                    } catch (InterruptedException e) {
                        log.warn("exception while wating for an item", e);
                        return null;
                    }
                }
            }

            return items.remove(0);
        }
    }

    @Override
    public void put(T v) {
        synchronized (items) {
            items.add(v);
            // One notify per item wakes a single waiter; close uses notifyAll so every waiter sees
            // the flag.
            items.notify();
        }
    }
}

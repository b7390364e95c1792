package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One lane of the {@link TaskManager}: a queue of entries of which at most {@code threadCount}
 * run at the same time on the task executor.
 */
public class Lane {
    private final String name;
    private final int threadCount;
    private final TaskManager owner;
    /**
     * Both lists are guarded by this lane's lock, and owner.enqueue is always called outside it.
     */
    private final LinkedList<Query2> waiting = new LinkedList<>();
    private final List<Query2> running = new ArrayList<>();

    public Lane(String name, int threadCount, TaskManager owner) {
        this.name = name;
        this.threadCount = threadCount;
        this.owner = owner;
    }

    public void enqueue(Query2 entry) {
        synchronized (this) {
            waiting.addLast(entry);
        }
        // Runs after the lock is released, so the new entry starts at once when a slot is free.
        startNext();
    }

    /**
     * Moves a waiting entry to the head of the queue.
     */
    public void promote(Query2 entry) {
        synchronized (this) {
            // Only an entry that is still waiting moves; a running or unknown entry is left as it
            // is.
            if (waiting.remove(entry)) {
                waiting.addFirst(entry);
            }
        }
    }

    /**
     * Called by the entry when its task has ended.
     */
    void finished(Query2 entry) {
        synchronized (this) {
            // Freeing the slot here lets startNext take the next waiting entry.
            running.remove(entry);
        }
        startNext();
    }

    /**
     * @return the number of running and waiting entries
     */
    public synchronized int getActiveCount() {
        return running.size() + waiting.size();
    }

    /**
     * @return the task that runs longest in this lane, else the first waiting one, else null
     */
    public synchronized CacheStore getCurrentTask() {
        Query2 entry = !running.isEmpty() ? running.get(0) : waiting.peekFirst();
        return entry == null ? null : entry.getTarget();
    }

    private void startNext() {
        Query2 next;
        synchronized (this) {
            // With threadCount 2 and two entries running, nothing starts until finished frees a
            // slot. A threadCount of 0 or less never starts anything.
            if (running.size() >= threadCount || waiting.isEmpty()) {
                return;
            }
            next = waiting.removeFirst();
            running.add(next);
        }
        // Handed over outside the lock, so the executor's own locking never nests inside this
        // lane's.
        owner.enqueue(next);
    }

    @Override
    public String toString() {
        return "Lane[" + name + "]";
    }
}

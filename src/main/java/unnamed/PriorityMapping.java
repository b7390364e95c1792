/*
 * Two-way lookup between Priority values and the numbers 0, 1 and 2. The EnumMap is filled in the
 * static block, and the SparseArray is built from it, so both directions agree. Each lookup throws
 * when its key has no mapping.
 */
package unnamed;

import android.util.SparseArray;

import java.util.EnumMap;

public final class PriorityMapping {

    private static SparseArray<Priority> a = new SparseArray<Priority>();
    private static EnumMap<Priority, Integer> b = new EnumMap<Priority, Integer>(Priority.class);

    static {
        b.put(Priority.DEFAULT, 0);
        b.put(Priority.VERY_LOW, 1);
        b.put(Priority.HIGHEST, 2);
        for (Priority priority : b.keySet()) {
            a.append(b.get(priority), priority);
        }

    }

    /**
     * Returns the number mapped to the given {@link Priority}.
     */
    public static int a(Priority priority) {
        Integer priorityValue = b.get(priority);
        if (priorityValue == null) {
            // A Priority constant that was never put into b reaches this exception rather than
            // getting a default number.
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return priorityValue;
    }

    /**
     * Returns the {@link Priority} mapped to the given number.
     */
    public static Priority a(final int value) {
        Priority priority = a.get(value);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }

}

package unnamed;

import java.util.ArrayList;
import java.util.List;

final class ProtoInternal {
    private ProtoInternal() {
    }

    /**
     * Appends all values to the list. A null value throws before anything is added.
     */
    static <T> void addAll(Iterable<? extends T> values, List<? super T> list) {
        // Values go into a temporary list first, so a null anywhere leaves the target list
        // unchanged.
        List<T> checked = new ArrayList<>();
        for (T value : Preconditions4.checkNotNull(values)) {
            checked.add(Preconditions4.checkNotNull(value, "Element must not be null."));
        }
        list.addAll(checked);
    }
}

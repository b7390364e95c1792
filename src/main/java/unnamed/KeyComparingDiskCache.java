package unnamed;

import java.util.Comparator;

/**
 * Wraps a cache so that keys the comparator finds equal count as one image (one image is then
 * not kept in several sizes).
 */
public final class KeyComparingDiskCache implements DiskCache {

    final DiskCache cache;
    /**
     * Two keys count as equal when compare returns 0.
     */
    final Comparator<String> keyComparator;

    public KeyComparingDiskCache(DiskCache cache, Comparator<String> keyComparator) {
        this.cache = cache;
        this.keyComparator = keyComparator;
    }
}

package unnamed;

/**
 * A task that loads one image; the key names it in the file cache.
 */
interface LoadTask extends Runnable {

    /**
     * Equal keys name the same file in the cache.
     */
    String getKey();
}

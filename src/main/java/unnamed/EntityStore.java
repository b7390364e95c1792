/*
 * Store of CacheStore objects that lists all of a class, submits one with a callback or executes
 * it directly, inserts, deletes, and waits for completion.
 */
package unnamed;

import java.util.List;

public interface EntityStore {
    <T extends CacheStore> List<T> findAll(Class<T> cls);

    <T extends CacheStore> T submit(T t, TaskCallback callback);

    void delete(CacheStore cacheStore);

    void insert(CacheStore cacheStore);

    <T extends CacheStore> T execute(T t);

    /**
     * Waits until the task is no longer running.
     */
    void awaitCompletion(CacheStore task) throws InterruptedException;
}

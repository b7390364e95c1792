package unnamed;

import java.util.List;

/**
 * Generic storage of one entity type, keyed by its primary key.
 */
public interface DataStore<T> {
    List<T> getAll();

    /** Returns null when no row has the key. */
    T findById(Object id);

    void deleteAll();

    /**
     * Takes the same primary key value as findById.
     */
    void deleteById(Object id);

    /** Inserts or updates the entity; a generated key is written back into it. */
    T save(T entity);

    /** Writes only the named columns of the entity; returns the number of rows changed. */
    int updateFields(T entity, String... fields);
}

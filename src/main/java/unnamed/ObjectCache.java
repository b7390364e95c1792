package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom object cache on top of plain HashMap.
 *
 * @param <T> type of cached objects
 */
public class ObjectCache<T> {

	private final Map<Object, T> cache = new HashMap<Object, T>();
	private final EntityDao<T> loader;
	private boolean cacheEnabled;

	public ObjectCache(EntityDao<T> loader) {
		this.loader = loader;
	}

	/**
	 * Retrieve cached object
	 *
	 * @param key id of entity
	 * @return null if object is not
	 * cached
	 */
	public T get(Object key) {
		return cache.get(key);
	}

	/**
	 * With caching on, rows whose primary key is already cached return the cached object instead
	 * of a newly mapped one.
	 */
	public T load(ResultSet rs) throws SQLException {
		T result;

		if (cacheEnabled) {
			Object key = rs.getObject(loader.getPrimaryKeyName());
			result = get(key);
			if (result == null) {
				result = loader.mapRow(rs);
				// The freshly mapped object is keyed by its own primary key value, which is
				// assumed to match the row key.
				put(result);
			}
		}
		else {
			result = loader.mapRow(rs);
		}

		return result;
	}

	void clear() {
		cache.clear();
	}

	public void putCached(boolean cached) {
		this.cacheEnabled = cached;
	}

	public void disableCache() {
		putCached(false);
	}

	/**
	 * put entity to the cache
	 */
	public void put(T obj) {
		// Null entities are ignored rather than stored under a key.
		if (obj == null) return;
		Object key = loader.getPrimaryKeyValue(obj);
		cache.put(key, obj);
	}

	public void remove(Object key) {
		cache.remove(key);
	}
}

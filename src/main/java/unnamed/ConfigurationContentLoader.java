/*
 * Reads key/value rows from a content URI into a map, keeps one loader per URI in a static
 * registry, and registers a content observer for that URI. getAllFlags loads lazily with
 * double-checked locking on a volatile cache. invalidateCache clears the cache, clears Flag's
 * cache as well, and notifies the listeners. A failed load leaves the cache null, so callers get
 * an empty map and the next call tries again.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.StrictMode;
import android.util.ArrayMap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads key/value flags from a ContentResolver and caches them. */
public final class ConfigurationContentLoader implements FlagSource {
	/**
	 * Guarded by the class monitor, which both getInstance and the static synchronized
	 * clearInstances hold.
	 */
	private static final Map<Uri, ConfigurationContentLoader> INSTANCES = new ArrayMap<>();
	private static final String[] PROJECTION =
			new String[] {
					"key",
					"value"
			};

	private final ContentResolver resolver;
	private final Uri uri;
	private final ContentObserver observer = new ContentChangeObserver(this, null);
	private final Object lock = new Object();
	private volatile Map<String, String> cache;
	private final List<FlagChangeListener> listeners = new ArrayList<>();

	public static ConfigurationContentLoader getInstance(ContentResolver resolver, Uri uri) {
		synchronized (ConfigurationContentLoader.class) {
			ConfigurationContentLoader loader = INSTANCES.get(uri);
			if (loader == null) {
				try {
					loader = new ConfigurationContentLoader(resolver, uri);
				} catch (SecurityException e) {
					// If registering the observer in the constructor throws SecurityException,
					// null is returned and nothing is stored, so a later call retries.
					return loader;
				}
				try {
					INSTANCES.put(uri, loader);
				} catch (SecurityException e) {
					// Ignore
				}
			}
			return loader;
		}
	}

	static synchronized void clearInstances() {
		for (ConfigurationContentLoader loader : INSTANCES.values()) {
			loader.resolver.unregisterContentObserver(loader.observer);
		}
		INSTANCES.clear();
	}

	private ConfigurationContentLoader(ContentResolver resolver, Uri uri) {
		this.resolver = resolver;
		this.uri = uri;
		resolver.registerContentObserver(uri, false, observer);
	}

	/**
	 * Loads all of the flags into a map.
	 */
	private final Map<String, String> loadFlags() {
		// The query may read the disk on the caller's thread, so StrictMode allows disk reads for
		// the load, and finally restores the old policy.
		StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
		try {
			try {
				return BinderCallHelper.callWithClearedIdentity(
						() -> {
							Cursor cursor = resolver.query(uri, PROJECTION, null, null, null);
							if (cursor == null) {
								return Collections.emptyMap();
							}

							try {
								int count = cursor.getCount();
								if (count == 0) {
									return Collections.emptyMap();
								}
								Map<String, String> flags;
								// Up to 256 rows use a compact ArrayMap. Larger results use a
								// HashMap sized to the row count with load factor 1, so 300 rows
								// fit without rehashing.
								if (count <= 256) {
									flags = new ArrayMap<>(count);
								} else {
									flags = new HashMap<>(count, 1.0f);
								}
								while (cursor.moveToNext()) {
									flags.put(cursor.getString(0), cursor.getString(1));
								}
								return flags;
							} finally {
								cursor.close();
							}
						});
			} catch (SecurityException | SQLiteException | IllegalStateException e) {
				Log.e("ConfigurationContentLoader",
						"PhenotypeFlag unable to load ContentProvider, using default values");
				return null;
			}
		} finally {
			StrictMode.setThreadPolicy(oldPolicy);
		}
	}

	@Override
	public final Object getFlag(String name) {
		return getAllFlags().get(name);
	}

	public final Map<String, String> getAllFlags() {
		// The volatile field is read once on the fast path, and the lock is taken only when it is
		// null. The field is read again inside the lock, so two threads racing on a cold cache
		// trigger one load.
		Map<String, String> flags = cache;
		if (flags == null) {
			synchronized (lock) {
				flags = cache;
				if (flags == null) {
					flags = loadFlags();
					cache = flags;
				}
			}
		}
		return flags != null ? flags : Collections.<String, String>emptyMap();
	}

	public final void invalidateCache() {
		synchronized (lock) {
			// The cache is cleared under the same lock that guards loading, so it never
			// interleaves with a load in progress.
			cache = null;
			Flag.invalidateCache();
		}
		synchronized (this) {
			for (FlagChangeListener listener : listeners) {
				listener.onFlagsChanged();
			}
		}
	}
}

/*
 * Singleton provider that hands out the default cache configuration and rejects a null one.
 */
package unnamed;

public final class ProvideCacheConfigFactory implements Provider<CacheConfig> {
	/**
	 * Holds no state, so one shared instance serves every caller.
	 */
	private static final ProvideCacheConfigFactory INSTANCE = new ProvideCacheConfigFactory();

	public static ProvideCacheConfigFactory create() {
		return INSTANCE;
	}

	public static CacheConfig provideCacheConfig() {
		// Fails with the given message if the default settings are null.
		return Preconditions3.requireNonNull(Defaults.getDefaultSettings(),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public CacheConfig get() {
		return provideCacheConfig();
	}
}

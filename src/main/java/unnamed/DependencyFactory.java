/*
 * Provider that builds a DatabaseOps from four other providers. Nothing is resolved at
 * construction. Each get call pulls a value from every provider, in constructor order, and builds
 * a new DatabaseOps, so the result reflects whatever those providers return at that moment.
 */
package unnamed;

public final class DependencyFactory implements Provider<DatabaseOps> {
    private final Provider<ApiService> primaryProvider;
    private final Provider<ApiService> secondaryProvider;
    private final Provider<CacheConfig> cacheConfigProvider;
    private final Provider<DatabaseHelper> fileDownloadTaskProvider;

    public DependencyFactory(Provider<ApiService> primaryProvider, Provider<ApiService> secondaryProvider,
                             Provider<CacheConfig> cacheConfigProvider, Provider<DatabaseHelper> fileDownloadTaskProvider) {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
        this.cacheConfigProvider = cacheConfigProvider;
        this.fileDownloadTaskProvider = fileDownloadTaskProvider;
    }

    /**
     * Static entry point that only forwards to the constructor; the argument order matches the
     * fields, with the two ApiService providers first and second.
     */
    public static DependencyFactory create(Provider<ApiService> primary,
            Provider<ApiService> secondary, Provider<CacheConfig> layoutSettings,
            Provider<DatabaseHelper> fileDownloader) {
        return new DependencyFactory(primary, secondary, layoutSettings, fileDownloader);
    }

    @Override
    public DatabaseOps get() {
        return new DatabaseOps(this.primaryProvider.get(), this.secondaryProvider.get(),
                this.cacheConfigProvider.get(), this.fileDownloadTaskProvider.get());
    }
}

/*
 * Serves ApiService values through one shared Provider instance. Each get() asks
 * TaskFactory.newSystemClock for the service and fails on a null result instead of returning it.
 */
package unnamed;

public final class ApiServiceFactory
        implements Provider<ApiService> {
    private static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    public static ApiServiceFactory getInstance() {
        return INSTANCE;
    }

    public static ApiService provideApiService() {
        ApiService service = TaskFactory.newSystemClock();
        Preconditions3.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }

    @Override
    public ApiService get() {
        return provideApiService();
    }
}

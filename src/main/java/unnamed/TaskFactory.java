/*
 * Static factories returning a new SystemClock2 or LegacyApiService as an ApiService.
 */
package unnamed;

public abstract class TaskFactory {

    static ApiService newSystemClock() {
        return new SystemClock2();
    }

    static ApiService newLegacyApiService() {
        return new LegacyApiService();
    }

}

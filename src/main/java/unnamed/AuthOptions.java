package unnamed;

/**
 * Options of the Play services authentication API; the API is used without options.
 */
public final class AuthOptions {

    /**
     * No instances. The class serves only as the options type of the API.
     */
    private AuthOptions() {
    }
}

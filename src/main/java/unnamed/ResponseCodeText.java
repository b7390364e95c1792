package unnamed;

/**
 * Names of the store's billing response codes.
 */
public final class ResponseCodeText {

    /**
     * The index is the response code, so the order must match codes 0 to 8.
     */
    private static final String[] NAMES = {
            "OK",
            "User Canceled",
            "Service Unavailable",
            "Billing Unavailable",
            "Item Unavailable",
            "Developer Error",
            "Error",
            "Item Already Owned",
            "Item Not Owned",
    };

    private ResponseCodeText() {
    }

    /**
     * @return for example "3:Billing Unavailable"; codes without a name give "code:Unknown"
     */
    public static String describe(int code) {
        // Negative codes and codes from 9 up give "Unknown", for example -1 gives "-1:Unknown".
        String name = code >= 0 && code < NAMES.length ? NAMES[code] : "Unknown";
        return code + ":" + name;
    }
}

package unnamed;

/**
 * Holds the key the content server enciphers pages and search indexes with (see
 * {@link StreamCipher}).
 */
public class KeyStore {

    private final String key;

    public KeyStore(String key) {
        // Kept as given; a null or empty key is not checked here.
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

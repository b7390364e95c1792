package unnamed;

/**
 * Small persistent key-value store of the SDK.
 */
public interface PropertyStore {

    /**
     * @return the value, or null if none is stored
     */
    String getString(String key);

    /**
     * The stored value is what getString returns for the key afterwards.
     */
    void putString(String key, String value);
}

package unnamed;

/**
 * Typed settings of the SDK kept in a {@link PropertyStore}, each value as JSON text. A key that
 * was never stored reads as null.
 */
public class SettingsStore {

    private final PropertyStore store;

    public SettingsStore(PropertyStore store) {
        this.store = store;
    }

    public <T> T getAs(String key, Class<T> type) {
        // Every getter goes through JSON, so a text saved by put comes back unquoted from
        // getString.
        return JsonParser.fromJson(store.getString(key), type);
    }

    public String getString(String key) {
        return getAs(key, String.class);
    }

    public Boolean getBoolean(String key) {
        return getAs(key, Boolean.class);
    }

    /**
     * Boxed result that is null when absent, so unboxing it into a long throws
     * NullPointerException.
     */
    public Long getLong(String key) {
        return getAs(key, Long.class);
    }

    public Integer get(String key) {
        return getAs(key, Integer.class);
    }

    /** Stores any value JsonParser can write: text, numbers, booleans, enums, models; null removes it. */
    public void put(String key, Object value) {
        store.putString(key, value == null ? null : JsonParser.toJson(value));
    }
}

package unnamed;

/**
 * How an enciphered archive is read: the {@link StreamCipher} format, key and id.
 */
public class UnpackParams {
    private final int format;
    private final String key;
    private final long id;

    /**
     * No argument is checked; each value is kept as given.
     */
    public UnpackParams(int format, String key, long id) {
        this.format = format;
        this.key = key;
        this.id = id;
    }

    public int getFormat() {
        return format;
    }

    public String getKey() {
        return key;
    }

    public long getId() {
        return id;
    }
}

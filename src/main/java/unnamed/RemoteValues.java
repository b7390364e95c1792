package unnamed;

/**
 * The remotely configured values that RemoteValueProvider serves.
 */
public interface RemoteValues {
    boolean isEnabled();

    double getRatio();

    long getTimeoutMillis();

    long getExpiryMillis();

    String getVariant();
}

package unnamed;

/**
 * The Android device a log client runs on; a getter gives null (or Integer.MIN_VALUE for the SDK version) when unknown.
 */
public abstract class AndroidClientDetails {
    /**
     * An int cannot be null, so an unknown SDK version is Integer.MIN_VALUE.
     */
    public abstract int getSdkVersion();

    public abstract String getModel();

    public abstract String getHardware();

    public abstract String getDevice();

    public abstract String getProduct();

    public abstract String getOsBuild();

    public abstract String getManufacturer();

    public abstract String getFingerprint();
}

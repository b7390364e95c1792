package unnamed;

/**
 * Which client sends the logs, with the details of the Android device it runs on.
 */
abstract class ClientInfoBase {

    enum ClientType {
        UNKNOWN,
        ANDROID
    }

    abstract ClientType getClientType();

    /**
     * Device details, which the class ties to an ANDROID client type.
     */
    abstract AndroidClientDetails getAndroidClientInfo();

    /**
     * Sets the type and details, then build gives the finished object.
     */
    abstract static class Builder {
        abstract Builder setClientType(ClientType clientType);

        abstract Builder setAndroidClientInfo(AndroidClientDetails androidClientInfo);

        abstract ClientInfoBase build();
    }
}

package unnamed;

/**
 * The network a device is on: its type and, on mobile networks, the radio subtype.
 */
abstract class ConnectionInfo {

    enum Type {
        /**
         * NONE means the device has no network.
         */
        NONE,
        MOBILE,
        WIFI,
        ETHERNET
    }

    /**
     * A radio subtype, which the class ties to MOBILE networks.
     */
    enum Subtype {
        UNKNOWN,
        GPRS,
        EDGE,
        UMTS,
        LTE,
        NR
    }

    abstract Type getSource();

    abstract Subtype getSubtype();

    abstract static class Builder {
        abstract Builder setSource(Type source);

        abstract Builder setSubtype(Subtype subtype);

        abstract ConnectionInfo build();
    }
}

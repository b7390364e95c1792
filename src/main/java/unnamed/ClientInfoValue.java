/*
 * Value class carrying a client type and optional Android client details, with equality, hashing
 * and text output built from both fields. Instances come from the nested Builder, which holds the
 * two fields until build passes them to a new ClientInfoValue.
 */
package unnamed;

final class ClientInfoValue extends ClientInfoBase {
    private final ClientInfoBase.ClientType clientType;
    private final AndroidClientDetails androidClientInfo;

    ClientInfoValue(final ClientInfoBase.ClientType clientType, final AndroidClientDetails androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    public AndroidClientDetails getAndroidClientInfo() {
        return androidClientInfo;
    }

    public ClientInfoBase.ClientType getClientType() {
        return clientType;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ClientInfoBase) {
            final ClientInfoBase.ClientType clientType = this.clientType;
            if (clientType == null ? ((ClientInfoValue) o).clientType == null : clientType
                    .equals(((ClientInfoValue) o).clientType)) {
                final AndroidClientDetails androidClientInfo = this.androidClientInfo;
                if (androidClientInfo == null ? ((ClientInfoValue) o).androidClientInfo == null :
                        androidClientInfo.equals(((ClientInfoValue) o).androidClientInfo)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines both fields by multiplying by 1000003 and then xor-ing, with a null field
        // contributing 0, so objects equal under equals get the same hash. With both fields null,
        // the result is 1000003 squared, wrapped to int.
        int h = 1;
        h *= 1000003;
        h ^= (clientType == null) ? 0 : clientType.hashCode();
        h *= 1000003;
        h ^= (androidClientInfo == null) ? 0 : androidClientInfo.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "ClientInfo{"
                + "clientType=" + clientType + ", "
                + "androidClientInfo=" + androidClientInfo
                + "}";
    }

    /**
     * Mutable collector for the two fields; any field left unset stays null, and each setter
     * returns the builder for chaining.
     */
    static final class Builder extends ClientInfoBase.Builder {
        private ClientInfoBase.ClientType clientType;
        private AndroidClientDetails androidClientInfo;

        @Override
        public ClientInfoBase.Builder setClientType(final ClientInfoBase.ClientType clientType) {
            this.clientType = clientType;
            return this;
        }

        @Override
        public ClientInfoBase.Builder setAndroidClientInfo(final AndroidClientDetails androidClientInfo) {
            this.androidClientInfo = androidClientInfo;
            return this;
        }

        @Override
        public ClientInfoBase build() {
            return new ClientInfoValue(clientType, androidClientInfo);
        }
    }

}

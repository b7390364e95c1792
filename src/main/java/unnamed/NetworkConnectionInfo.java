/*
 * Immutable ConnectionInfo holding a network type and a mobile subtype, either of which may be
 * null, and built through its nested builder. equals compares it with any ConnectionInfo through
 * that object's getters. hashCode mixes both fields with the multiplier 1000003, so equal values
 * hash alike.
 */
package unnamed;

final class NetworkConnectionInfo extends ConnectionInfo {
    private final ConnectionInfo.Type source;
    private final ConnectionInfo.Subtype subtype;

    NetworkConnectionInfo(ConnectionInfo.Type source, ConnectionInfo.Subtype subtype) {
        this.source = source;
        this.subtype = subtype;
    }

    public ConnectionInfo.Subtype getSubtype() {
        return this.subtype;
    }

    public ConnectionInfo.Type getSource() {
        return this.source;
    }

    @Override
    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else {
            if(other instanceof ConnectionInfo) {
                ConnectionInfo that = (ConnectionInfo)other;
                // A null field equals only a null counterpart, e.g. (type A, null) equals (type A,
                // null) but not (type A, subtype B).
                if((this.source != null?this.source.equals(that.getSource()):that.getSource() == null) && (this.subtype != null?this.subtype.equals(that.getSubtype()):that.getSubtype() == null)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Starts at 1000003, XORs in the source hash, multiplies by 1000003 and XORs in the
        // subtype hash; a null field contributes 0, and the int multiplication wraps on overflow.
        int hash = 1000003;
        hash ^= this.source == null?0:this.source.hashCode();
        hash *= 1000003;
        hash ^= this.subtype == null?0:this.subtype.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        // The fields are labelled networkType and mobileSubtype in the text.
        return "NetworkConnectionInfo{networkType=" + this.source + ", mobileSubtype=" + this.subtype + "}";
    }

    /**
     * Mutable builder; any field left unset stays null and passes straight into the built
     * instance.
     */
    static final class NetworkConnectionInfoBuilder extends ConnectionInfo.Builder {
        private ConnectionInfo.Subtype subtype;
        private ConnectionInfo.Type source;

        NetworkConnectionInfoBuilder() {
        }

        @Override
        public ConnectionInfo.Builder setSubtype(ConnectionInfo.Subtype subtype) {
            this.subtype = subtype;
            return this;
        }

        @Override
        public ConnectionInfo.Builder setSource(ConnectionInfo.Type source) {
            this.source = source;
            return this;
        }

        @Override
        public ConnectionInfo build() {
            return new NetworkConnectionInfo(this.source, this.subtype);
        }
    }
}

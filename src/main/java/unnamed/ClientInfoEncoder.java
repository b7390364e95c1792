/*
 * Writes a client-info value into an encoding context as named fields: the client type by its enum
 * constant name and the Android client info as given. Either field is left out when null. Both
 * arguments are cast, so other types throw ClassCastException.
 */
package unnamed;

import java.io.IOException;

public final class ClientInfoEncoder
        implements ObjectEncoder<ClientInfoValue> {

    @Override
    public void encode(Object object, Object context) throws IOException,
            EncodingException {
        ClientInfoValue clientInfoValue = (ClientInfoValue) object;
        EncodingContext objectEncoderContext = (EncodingContext) context;

        if (clientInfoValue.getClientType() != null) {
            objectEncoderContext.add("clientType", clientInfoValue.getClientType().name());
        }
        if (clientInfoValue.getAndroidClientInfo() != null) {
            objectEncoderContext.add("androidClientInfo", clientInfoValue.getAndroidClientInfo());
        }
    }
}

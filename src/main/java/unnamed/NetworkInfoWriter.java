/*
 * Encodes network connection info by writing the enum names of its subtype and source under two
 * keys, leaving out each that is null.
 */
package unnamed;

import java.io.IOException;

public final class NetworkInfoWriter implements ObjectEncoder<NetworkConnectionInfo> {

	@Override
	public void encode(Object obj, Object ctx) throws IOException, EncodingException {
		NetworkConnectionInfo info = (NetworkConnectionInfo) obj;
		EncodingContext context = (EncodingContext) ctx;

		if (info.getSubtype() != null) {
			context.add("mobileSubtype", info.getSubtype().name());
		}
		if (info.getSource() != null) {
			context.add("networkType", info.getSource().name());
		}
	}

}

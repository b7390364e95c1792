/*
 * Its bytesToHex returns Base64 text with no line breaks (NO_WRAP).
 */
package unnamed;

import android.util.Base64;

public class Base64Encoder extends HashUtil {

	@Override
	public String bytesToHex(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}

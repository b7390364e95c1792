/*
 * Creates the static handles for a Google Play services Api: a client key and a client builder,
 * the Api built from them, and a service instance.
 */
package unnamed;

import com.google.android.gms.common.api.Api;

public final class CommonApi {

	public static final Api<Object> COMMON_API;
	public static final Api.ClientKey<CommonClient> CLIENT_KEY;
	private static final Api.AbstractClientBuilder<CommonClient, Object> CALLBACKS;
	public static final CommonService SCOPE;

	static {
		CLIENT_KEY = new Api.ClientKey<CommonClient>();
		CALLBACKS = new CommonClientBuilder();
		// CLIENT_KEY and CALLBACKS must be assigned before this line because the Api constructor
		// receives them.
		COMMON_API = new Api<Object>("Common.API", CALLBACKS, CLIENT_KEY);
		SCOPE = new CommonServiceImpl();
	}
}

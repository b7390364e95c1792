/*
 * Registers a push notification device token with the pushNotifications host under path
 * setdevicetoken, sending the current session token. The reply is parsed as a BaseResponse and
 * ignored.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.PushNotificationDeviceDTO;

public class RegisterPushTokenRequest extends ResponseTask<BaseResponse> {

    private final String token;

    public RegisterPushTokenRequest(ApiContext context, String token) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.token = token;
        // The check runs after the field is set, but the constructor still throws, so no instance
        // is left holding a null token.
        if (token == null) {
            throw new NullPointerException("token can not be Null.");
        }
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        String authToken = getAuthSession().getToken();

        setSessionId(authToken);

        targetClass = BaseResponse.class;
        request.setHost("pushNotifications");
        request.setPath("setdevicetoken");

        PushNotificationDeviceDTO dto = new PushNotificationDeviceDTO();

        dto.setDeviceToken(token);
        request.setBodyObject(dto);
    }

    @Override
    protected void onParsed(BaseResponse response) {
    }
}

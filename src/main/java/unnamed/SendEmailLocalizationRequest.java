/*
 * Posts an email address, a localization key and a list of groups to the annotations host under
 * path export, sending the current session token. The reply is parsed as a BaseResponse and
 * ignored.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.EmailLocalizationGroups;
import com.cyvotra.mylbw.api.impl.dto.Localization;

public class SendEmailLocalizationRequest extends ResponseTask<BaseResponse> {
    private final long accountId;
    private final String email;
    private final Localization localization;
    /**
     * The caller's array is kept by reference, so changes to it made before buildRequest runs are
     * sent.
     */
    private String groups[];

    public SendEmailLocalizationRequest(ApiContext context, long accountId, String email, Localization localization, String[] groups) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.accountId = accountId;
        this.email = email;
        this.localization = localization;
        this.groups = groups;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        String token = getAuthSession().getToken();

        setSessionId(token);

        targetClass = BaseResponse.class;
        request.setHost("annotations");
        request.setPath("export");

        EmailLocalizationGroups emailGroups = new EmailLocalizationGroups();

        emailGroups.setEmail(email);
        // Only the localization's remoteKey is sent. A null localization throws here, when the
        // request is built, not in the constructor.
        emailGroups.setLocalization(localization.remoteKey);
        emailGroups.setGroups(groups);

        request.setBodyObject(emailGroups);
    }

    @Override
    protected void onParsed(BaseResponse response) {

    }
}

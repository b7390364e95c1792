/*
 * Sends the PAK login with its password and the gadget's MAC to pak/disassociategadget on the
 * default store. The outcome goes to the PAK listener composite: success as onGadgetDisassociated,
 * and a failure the base class does not handle itself as onGadgetDisassociationFailed.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.PakDisassociateGadgetDTO;
import com.cyvotra.mylbw.api.impl.dto.PakLogin;

/**
 * Removes one gadget from a PAK (pak/disassociategadget) and tells the gadget listeners.
 */
public class PakDisassociateGadgetRequest extends ResponseTask<BaseResponse> {

    private final String login;
    private final String password;
    private final String mac;
    private final CompositeListener listener;

    public PakDisassociateGadgetRequest(ApiContext context, String login, String password, String mac) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.login = login;
        this.password = password;
        this.mac = mac;
        this.listener = context.getPakListener();
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setStore(getStoreProvider().getDefaultStore());
        targetClass = BaseResponse.class;
        request.setHost("pak");
        request.setPath("disassociategadget");
        PakDisassociateGadgetDTO body = new PakDisassociateGadgetDTO();
        body.setIfvDis(mac);
        body.setPakLogin(new PakLogin(login, password));
        request.setBodyObject(body);
    }

    @Override
    protected void onParsed(BaseResponse response) {
        // The response body is not read; reaching onParsed at all counts as success, and the
        // listener gets back the login and MAC this request was built with.
        listener.onGadgetDisassociated(login, mac);
    }

    @Override
    protected void reportError(ApiException error) {
        // Errors with default handling stay on the base class's path and never reach the listener,
        // so listeners see only the failures left to them.
        if (isDefaultHandled(error)) {
            super.reportError(error);
        } else {
            listener.onGadgetDisassociationFailed(login, mac, error);
        }
    }
}

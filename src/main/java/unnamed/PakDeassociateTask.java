/*
 * Asks the server to deassociate a pak, then deactivates it locally and tells the pak listener.
 * shouldSkip skips the request when the pak is gone, and deactivates it locally without a request
 * when it is neither valid nor blocked. buildRequest sends the stored login and password to the
 * "deassociate" path of the "pak" host, and a parsed response triggers deactivatePak.
 * Default-handled errors go to the base class, and others reach the listener's
 * onPakDeactivationFail.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.PakLogin;
import com.cyvotra.mylbw.model.Pak;

/**
 * Task to deassociate a pak
 */
public class PakDeassociateTask extends ResponseTask<BaseResponse> {

    private final CompositeListener notifier;
    private final String pakId;
    private final PakRepository pakStorage;

    public PakDeassociateTask(ApiContext context, String pakId) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.pakId = pakId;
        this.pakStorage = context.getPakRepository();
        this.notifier = getContext().getPakListener();
    }

    @Override
    public void onFinish()  {
        super.onFinish();
        // Fires after the task finishes with a Pak carrying only its id, in addition to the
        // notification already sent from deactivatePak.
        notifier.onPakDeactivation(new Pak(pakId), false);
    }

    protected void deactivatePak() {
        // The pak must still exist locally, since it is read and changed without a null check.
        Pak detachedPak = pakStorage.findById(pakId);
        detachedPak.setActivated(false);
        // Reader paks are kept but blocked with an error key, and only the three changed fields
        // are written; any other pak is deleted outright.
        if (detachedPak.isReader()) {
            detachedPak.setBlocked(true);
            detachedPak.setError("reconnect.or.reactivate.pak");
            pakStorage.updateFields(detachedPak, "blocked", "error", "activated");
        } else {
            pakStorage.deleteById(pakId);
        }

        notifier.onPakDeactivation(detachedPak, false);
    }

    @Override
    protected void buildRequest(ServiceRequest builder) {
        setServerUrl(getServerConfig().getPrimaryHost());
        targetClass = BaseResponse.class;
        builder.setHost("pak");
        builder.setPath("deassociate");
        // Read again at request time; it is present because shouldSkip returned false for it.
        Pak pak = pakStorage.findById(pakId);
        builder.setBodyObject(new PakLogin(pak.getLogin(), pak.getPassword()));
    }

    @Override
    protected void onParsed(BaseResponse response) {
        deactivatePak();
    }

    @Override
    protected void reportError(ApiException error) {
        if (isDefaultHandled(error)) {
            super.reportError(error);
        } else {
            notifyError(error);
        }
    }

    @Override
    protected boolean shouldSkip() {
        // Has a side effect: an invalid pak that is not blocked is deactivated right here before
        // the skip is reported.
        Pak pak = pakStorage.findById(pakId);
        if (pak == null) {
            return true;
        } else if (!pak.isValid() && !pak.isBlocked()) {
            deactivatePak();
            return true;
        } else {
            return false;
        }
    }

    protected void notifyError(ApiException error) {
        notifier.onPakDeactivationFail(pakId, error.getMessage());
    }
}

/*
 * Loads the gadgets linked to one PAK and hands the list, or the error, to the PAK listener with
 * the PAK id. With READER_PAKS enabled it posts to gadgetswithreader with no password. Otherwise
 * it posts to gadgets with the password, resolved lazily.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.PakLogin;
import com.cyvotra.mylbw.api.impl.dto.ResultListGadget;
import com.cyvotra.mylbw.model.Pak;

import java.util.Arrays;

import lombok.SneakyThrows;

/**
 * Requests the list of gadgets of a PAK.
 */

public class PakGadgetListRequest extends ResponseTask<ResultListGadget> {

    private final String pakId;
    private String password;

    public PakGadgetListRequest(ApiContext context, String pakId, String password) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.pakId = pakId;
        this.password = password;
    }


    @SneakyThrows
    private String resolvePassword() {
        if (password == null) {
            Pak pak = getContext().getPakRepository().findById(pakId);
            if (pak == null) {
                throw new ApiException(this, "pak.not.found.on.device");
            }
            password = pak.getPassword();
        }
        return password;
    }


    @Override
    protected void buildRequest(ServiceRequest request) {
        setStore(getStoreProvider().getDefaultStore());
        targetClass = ResultListGadget.class;
        request.setHost("pak");

        PakLogin bodyObject;
        if (shouldProcess(FeatureFlag2.READER_PAKS)) {
            request.setPath("gadgetswithreader");
            bodyObject = new PakLogin(pakId, null);

        } else {
            request.setPath("gadgets");
            bodyObject = new PakLogin(pakId, resolvePassword());
        }

        request.setBodyObject(bodyObject);
    }

    @Override
    protected void onParsed(ResultListGadget value) {
        CompositeListener l = getContext().getPakListener();
        // Arrays.asList gives a fixed-size list view backed by the gadget array.
        l.onAssociatedGadgetsLoaded(pakId, Arrays.asList(value.getGadgets()));
    }

    @Override
    protected void reportError(ApiException ex) {
        // Errors the base class handles by default go to super; the rest go to the PAK listener
        // with the PAK id.
        if (isDefaultHandled(ex)) {
            super.reportError(ex);
        } else {
            getContext().getPakListener()
                    .onAssociatedGadgetsError(pakId, ex);
        }

    }
}

/*
 * Requests the product list for one version id at API version M4, sending the id as the request
 * body. Parsed products go to the callback as a list. Errors for which isDefaultHandled is true go
 * to the parent's reportError. Any other error reaches onProductsFailed, tagged with the same
 * version id.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ShopProductListResult;
import com.cyvotra.mylbw.api.impl.dto.VersionIdDTO;

import java.util.Arrays;

public class ShopProductListRequest extends ResponseTask<ShopProductListResult> {

    private final long versionId;
    private final ShopService.Callback callback;

    public ShopProductListRequest(ApiContext engine, long versionId, ShopService.Callback callback) {
        super(engine);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.versionId = versionId;
        this.callback = callback;
        // The version id is also stored as a task attribute under "versionId".
        setAttribute("versionId", versionId);
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setStore(getStoreProvider().getDefaultStore());
        targetClass = ShopProductListResult.class;
        request.setHost("googleplay");
        request.setPath("productlistversion");
        VersionIdDTO version = new VersionIdDTO();
        version.setVersionId(versionId);
        request.setBodyObject(version);
    }

    @Override
    protected void onParsed(ShopProductListResult result) {
        // Arrays.asList gives a fixed-size list over the returned product array.
        callback.onProductsLoaded(versionId, Arrays.asList(result.getProducts()));
    }

    @Override
    protected void reportError(ApiException ex) {
        if (isDefaultHandled(ex)) {
            super.reportError(ex);
        } else {
            callback.onProductsFailed(versionId, ex);
        }
    }
}

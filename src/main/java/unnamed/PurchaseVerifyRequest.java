/*
 * API request that sends a store receipt and its signature for server verification and reports the
 * outcome to the context's purchase recorder, which is fetched once in the constructor.
 * buildRequest targets the primary host with host name "googleplay", path "buy" and a
 * VerifyReceiptDTO body built from the receipt. A parsed response records the receipt text; an
 * error is passed to the base class when it is handled by default, otherwise it goes to the
 * recorder as a failure for that receipt.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.ReceiptDTO;
import com.cyvotra.mylbw.api.impl.dto.VerifyReceiptDTO;

public class PurchaseVerifyRequest extends ResponseTask<BaseResponse> {

    private final ReceiptDTO receipt;
    private final PurchaseStorage.PurchaseRecorder store;

    public PurchaseVerifyRequest(ApiContext context, ReceiptDTO receipt) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.receipt = receipt;
        this.store = getContext().getPurchaseRecorder();
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setServerUrl(getServerConfig().getPrimaryHost());
        this.targetClass = BaseResponse.class;
        request.setHost("googleplay");
        request.setPath("buy");
        VerifyReceiptDTO reqBody = new VerifyReceiptDTO();
        reqBody.setRecieptData(receipt.getReceipt());
        reqBody.setSignature(receipt.getSignature());
        request.setBodyObject(reqBody);
    }

    @Override
    protected void onParsed(BaseResponse response) {
        this.store.record(receipt.getReceipt());
    }

    @Override
    protected void reportError(ApiException error) {
        if (this.isDefaultHandled(error)) {
            super.reportError(error);
            throw null;
        } else {
            this.store.reportFailure(receipt.getReceipt(), error);
        }
    }
}

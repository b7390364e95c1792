/*
 * Holds a receipt DTO together with a flag that records whether it was verified.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReceiptDTO;

public class ReceiptHolder {
    private ReceiptDTO receipt;
    /**
     * The flag is false until setVerified is called.
     */
    private boolean verified;

    public ReceiptDTO getReceipt() {
        return receipt;
    }

    public void setReceipt(ReceiptDTO receipt) {
        this.receipt = receipt;
    }

    public void setErrorMessage(String userMsg) {
    }


    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isVerified() {
        return verified;
    }
}

/*
 * Holder for one receipt data string and its signature, both @ApiField Strings that stay null
 * until set; the getters return them unchanged.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class VerifyReceiptDTO {
    @ApiField
    private String recieptData;
    @ApiField
    private String signature;

    public String getRecieptData() {
        return recieptData;
    }

    public String getSignature() {
        return signature;
    }

    public void setRecieptData(String recieptData) {
        this.recieptData = recieptData;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

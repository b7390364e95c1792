/*
 * Holder for an array of receipt data strings and an array of signatures, both @ApiField and null
 * until set; each setter stores its array reference without copying.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class VerifyReceiptListDTO {
    @ApiField
    private String[] recieptData;
    @ApiField
    private String[] signatures;

    public String[] getRecieptData() {
        return recieptData;
    }

    public String[] getSignatures() {
        return signatures;
    }

    public void setRecieptData(String[] recieptData) {
        this.recieptData = recieptData;
    }

    public void setSignatures(String[] signatures) {
        this.signatures = signatures;
    }
}

/*
 * BaseResponse subtype carrying a List of ReceiptVerifyDTO in its @ApiField receipts; the list
 * reference is stored and returned as is and is null until set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.List;

import unnamed.ApiField;

public class ResultVerifyReceiptList extends BaseResponse {
    @ApiField
    private List<ReceiptVerifyDTO> receipts;

    public List<ReceiptVerifyDTO> getReceipts() {
        return receipts;
    }

    public void setReceipts(List<ReceiptVerifyDTO> receipts) {
        this.receipts = receipts;
    }
}

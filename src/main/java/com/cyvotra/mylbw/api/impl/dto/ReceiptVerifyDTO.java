package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

/**
 * The server's verdict on one purchase receipt.
 */
public class ReceiptVerifyDTO {
    @ApiField
    private String orderId;
    /**
     * Kept as raw text; this class does not interpret it.
     */
    @ApiField
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }
}

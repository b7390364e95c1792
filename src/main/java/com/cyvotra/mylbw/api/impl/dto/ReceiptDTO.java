/*
 * Holds a receipt, its signature and an order id as plain strings. Unlike the neighbouring
 * classes, its fields carry no @JsonField mark.
 */
package com.cyvotra.mylbw.api.impl.dto;

public class ReceiptDTO {
    private String receipt;
    private String signature;
    private String orderId;

    public ReceiptDTO() {
    }

    /**
     * Arguments are assigned directly without checks, so any of them may be null.
     */
    public ReceiptDTO(String receipt, String signature, String orderId) {
        this.receipt = receipt;
        this.signature = signature;
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSignature() {
        return signature;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

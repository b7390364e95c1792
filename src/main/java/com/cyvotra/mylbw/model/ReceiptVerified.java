/*
 * Records the verification status of a receipt, keyed by order id as the primary column, with both
 * fields public, marked @Expose and also reachable through getters and setters.
 */
package com.cyvotra.mylbw.model;

import unnamed.Expose;

@Table(name="receipt_verified")
public class ReceiptVerified {
    public static final String ORDER_ID = "order_id";
    public static final String STATUS = "status";
    
    
    @Expose
    public String status;
    @Expose
    public String orderId;
    
    @Field(name = ORDER_ID, primary = true)
    public String getOrderId() {
        return orderId;
    }

    @Field(name = STATUS)
    public String getStatus() {
        return status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}

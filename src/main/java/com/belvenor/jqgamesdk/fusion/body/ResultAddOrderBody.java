/*
 * Holds the order id returned for an added order.
 */
package com.belvenor.jqgamesdk.fusion.body;

/**
 * Add-order response body.
 */
public class ResultAddOrderBody {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}

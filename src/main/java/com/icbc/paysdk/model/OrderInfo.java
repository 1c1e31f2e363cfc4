package com.icbc.paysdk.model;

/**
 * The order paid on the bank path: the gateway's order id and amount, filled by the screen's opener.
 */
public class OrderInfo {
    private String orderId;
    private String amount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

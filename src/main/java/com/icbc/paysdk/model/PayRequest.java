package com.icbc.paysdk.model;

/**
 * A pay request sent to the gateway: the order's id and amount and the pay type ("23" WeChat Pay,
 * "24" Alipay).
 */
public class PayRequest {
    private String orderId;
    private String amount;
    private String payType;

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

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}

package com.velvara.property.entities;

/** A parking fee order: how to pay it (paytype "alipay" or "wechat") and its pay data. */
public class ParkingFreeResponse {
    private String payurl;
    private String orderid;
    private String orderno;
    private String paytype;

    public String getPayurl() {
        return payurl;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getPaytype() {
        return paytype;
    }
}

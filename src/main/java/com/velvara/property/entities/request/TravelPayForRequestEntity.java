package com.velvara.property.entities.request;

/** The tour order to pay and how ("alipay" or "wechat"). */
public class TravelPayForRequestEntity {
    private String orderid;
    private String orderno;
    private String paytype;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}

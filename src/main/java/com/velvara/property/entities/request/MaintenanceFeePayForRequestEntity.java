package com.velvara.property.entities.request;

/** The fee order to pay and how ("alipay" or "wechat"). */
public class MaintenanceFeePayForRequestEntity {
    private String orderid;
    private String orderno;
    private String paytype;

    public MaintenanceFeePayForRequestEntity(String orderid, String orderno, String paytype) {
        this.orderid = orderid;
        this.orderno = orderno;
        this.paytype = paytype;
    }
}

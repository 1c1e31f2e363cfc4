/*
 * Holds the order's id and number, each filled only through its setter. There are no getters.
 */
package com.velvara.property.entities.request;

/** Which tour order to refund (TravelApi). */
public class TravelRefundRequestEntity {
    private String orderid;
    private String orderno;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
}

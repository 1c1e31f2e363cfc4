package com.velvara.property.entities.request;

/** Which tour order to show (TravelApi). */
public class TravelOrderDetailRequestEntity {
    private String orderid;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}

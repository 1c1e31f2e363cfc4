package com.velvara.property.entities.request;

/** The tour order to cancel and whose it is. */
public class TravelCancelJoinRequest {
    private String orderid;
    private String orderno;
    private String userid;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}

/*
 * Holds one tour order as strings. TravelOrderDetailResponse extends this class without adding
 * anything, and TravelOrderListResponse holds a list of it, so any field change here shapes both
 * replies.
 */
package com.velvara.property.entities;

/** One tour order; orderstatus "0" unpaid, "1" paid, "2" cancelled, "3" refunding, "4" refunded, "5" refund failed, "6" paying. */
public class TravelPayForResponse {
    private String orderid;
    private String orderno;
    private String linename;
    /**
     * Price and the adult and child counts are strings; parse them before any sum or comparison.
     */
    private String price;
    private String adultnum;
    private String childnum;
    private String ordertime;
    /**
     * A code string; test it with equals against the codes listed above.
     */
    private String orderstatus;

    public String getOrderid() {
        return orderid;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getLinename() {
        return linename;
    }

    public String getPrice() {
        return price;
    }

    public String getAdultnum() {
        return adultnum;
    }

    public String getChildnum() {
        return childnum;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public String getOrderstatus() {
        return orderstatus;
    }
}

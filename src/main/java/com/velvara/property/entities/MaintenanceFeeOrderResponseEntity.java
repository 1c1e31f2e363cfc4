package com.velvara.property.entities;

/** The order made for a house's unpaid fees. */
public class MaintenanceFeeOrderResponseEntity {
    private String orderid;
    private String orderno;

    public String getOrderid() {
        return orderid;
    }

    public String getOrderno() {
        return orderno;
    }
}

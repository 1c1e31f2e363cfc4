package com.velvara.property.entities.request;

/** The house whose unpaid fees an order is made for. */
public class MaintenanceFeeOrderRequestEntity {
    private String houseid;

    public MaintenanceFeeOrderRequestEntity(String houseid) {
        this.houseid = houseid;
    }
}

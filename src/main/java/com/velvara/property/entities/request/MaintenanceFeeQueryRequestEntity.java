package com.velvara.property.entities.request;

/** The house whose unpaid fees are asked for. */
public class MaintenanceFeeQueryRequestEntity {
    private String houseid;

    public MaintenanceFeeQueryRequestEntity(String houseid) {
        this.houseid = houseid;
    }
}

package com.velvara.property.entities.request;

/** The house whose fee payments are asked for. */
public class MaintenanceFeeHistoryRequestEntity {
    private String houseid;

    public MaintenanceFeeHistoryRequestEntity(String houseid) {
        this.houseid = houseid;
    }
}

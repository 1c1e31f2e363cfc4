package com.velvara.property.entities.request;

/** Asks for one inspection problem. */
public class HouseInspectionDetailRequestEntity {

    private String rid;

    public HouseInspectionDetailRequestEntity(String rid) {
        this.rid = rid;
    }
}

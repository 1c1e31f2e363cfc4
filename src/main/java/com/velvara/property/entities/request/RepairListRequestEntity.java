package com.velvara.property.entities.request;

/** One page of a house's property-company tickets. */
public class RepairListRequestEntity extends BaseListRequestEntity {

    private String houseid;

    public RepairListRequestEntity(String houseid, String pidt, String size) {
        super(pidt, size);
        this.houseid = houseid;
    }
}

package com.velvara.property.entities;

/** A property-company ticket awaiting the user's rating: its rid and the estate it belongs to. */
public class RepairUnResponse {

    private String rid;
    private String estateid;

    public String getRid() {
        return rid;
    }

    public String getEstateid() {
        return estateid;
    }
}

package com.velvara.property.entities;

/** A ticket number: the rid of a repair ticket, "" when there is none. */
public class RidResponse {

    private String rid;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}

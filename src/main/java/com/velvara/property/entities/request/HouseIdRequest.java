package com.velvara.property.entities.request;

/** Asks for the owner of a house. */
public class HouseIdRequest {

    private String houseid;

    public HouseIdRequest(String houseid) {
        this.houseid = houseid;
    }
}

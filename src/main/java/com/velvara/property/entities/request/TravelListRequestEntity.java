package com.velvara.property.entities.request;

/** The tour a detail call asks for. */
public class TravelListRequestEntity {
    private String tourid;

    public void setTourid(String tourid) {
        this.tourid = tourid;
    }
}

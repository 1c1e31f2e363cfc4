package com.velvara.property.entities.request;

/** Asks whether notices newer than time exist ("-1": any notice). */
public class IsNewNoticRequestEntity {

    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}

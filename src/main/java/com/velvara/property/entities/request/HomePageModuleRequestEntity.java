package com.velvara.property.entities.request;

/** Asks for home page modules changed after time. */
public class HomePageModuleRequestEntity {

    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}

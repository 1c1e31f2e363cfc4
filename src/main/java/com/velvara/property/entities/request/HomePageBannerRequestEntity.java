package com.velvara.property.entities.request;

/** Asks for home page banners changed after time. */
public class HomePageBannerRequestEntity {

    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}

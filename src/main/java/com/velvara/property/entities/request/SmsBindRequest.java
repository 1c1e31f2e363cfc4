package com.velvara.property.entities.request;

/** Asks for an SMS code to bind a house. */
public class SmsBindRequest {

    private String phone;
    private String type;
    private String imgvalidator;
    private String houseid;

    public SmsBindRequest(String phone, String type, String imgvalidator, String houseid) {
        this.phone = phone;
        this.type = type;
        this.imgvalidator = imgvalidator;
        this.houseid = houseid;
    }
}

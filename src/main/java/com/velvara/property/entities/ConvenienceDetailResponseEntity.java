package com.velvara.property.entities;

/** One convenience service: its name, phone and address (ConvenienceDetailApi's reply). */
public class ConvenienceDetailResponseEntity {
    private String name;
    private String tel;
    private String address;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }
}

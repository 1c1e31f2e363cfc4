package com.velvara.property.entities.request;

/** Asks for an SMS verification code of a type (login, register, ...). */
public class SmsValidatorRequestEntity {

    private String phone;
    private String type;
    private String imgvalidator;

    public SmsValidatorRequestEntity(String phone, String type, String imgvalidator) {
        this.phone = phone;
        this.type = type;
        this.imgvalidator = imgvalidator;
    }
}

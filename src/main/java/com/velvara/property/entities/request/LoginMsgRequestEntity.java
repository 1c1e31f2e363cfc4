/*
 * Phone, SMS code and image validator are set together in the constructor, and this class gives no
 * way to change them afterwards.
 */
package com.velvara.property.entities.request;

/** Login by SMS code. */
public class LoginMsgRequestEntity {

    private String phone;
    private String vcode;
    private String imgvalidator;

    public LoginMsgRequestEntity(String phone, String vcode, String imgvalidator) {
        this.phone = phone;
        this.vcode = vcode;
        this.imgvalidator = imgvalidator;
    }
}

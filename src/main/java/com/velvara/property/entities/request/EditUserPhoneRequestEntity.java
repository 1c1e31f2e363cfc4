package com.velvara.property.entities.request;

/** Changes the user's phone: the new number, its SMS code and the image code. */
public class EditUserPhoneRequestEntity {

    private String phone;
    private String vcode;
    private String imgvalidator;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setImgvalidator(String imgvalidator) {
        this.imgvalidator = imgvalidator;
    }
}

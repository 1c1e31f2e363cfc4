/*
 * Filled through setters before sending; any field whose setter never runs stays null.
 */
package com.velvara.property.entities.request;

/** Finishes registration and logs in. */
public class RegisterFinishRequestEntity {

    private String phone;
    private String pwd;
    private String cidentifier;
    private String alias;
    private String vcode;
    private String imgvalidator;

    /**
     * Phone is the only field with a getter, so callers can read back which number is being
     * registered.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * pwd is stored exactly as given; any hashing must happen before this setter is called.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCidentifier(String cidentifier) {
        this.cidentifier = cidentifier;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setImgvalidator(String imgvalidator) {
        this.imgvalidator = imgvalidator;
    }
}

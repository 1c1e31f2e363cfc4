package com.velvara.property.entities.request;

/** Asks for the newest version of a client type. */
public class CheckVersionRequestEntity {

    private String ctype;
    private String vnumber;

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public void setVnumber(String vnumber) {
        this.vnumber = vnumber;
    }
}

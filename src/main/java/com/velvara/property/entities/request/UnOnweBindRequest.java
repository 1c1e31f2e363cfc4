/*
 * All four values are fixed by the constructor. With no setters or getters, the object cannot be
 * changed or read back afterwards.
 */
package com.velvara.property.entities.request;

/** Binds a house as a non-owner (tenant, family, ...). */
public class UnOnweBindRequest {

    private String phone;
    private String vcode;
    private String houseid;
    private String name;

    public UnOnweBindRequest(String phone, String vcode, String houseid, String name) {
        this.phone = phone;
        this.vcode = vcode;
        this.houseid = houseid;
        this.name = name;
    }
}

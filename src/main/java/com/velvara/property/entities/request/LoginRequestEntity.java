/*
 * Takes all four values at construction and exposes none; pwd must already be hashed by the
 * caller, since nothing here transforms it.
 */
package com.velvara.property.entities.request;

/** Login by password (pwd is the upper-case hash). */
public class LoginRequestEntity {

    private String phone;
    private String pwd;
    private String cidentifier;
    private String alias;

    public LoginRequestEntity(String phone, String pwd, String cidentifier, String alias) {
        this.phone = phone;
        this.pwd = pwd;
        this.cidentifier = cidentifier;
        this.alias = alias;
    }
}

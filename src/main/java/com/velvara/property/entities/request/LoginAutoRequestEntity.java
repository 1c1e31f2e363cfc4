/*
 * All three values are fixed by the constructor, and there are no setters or getters, so a changed
 * token needs a new instance.
 */
package com.velvara.property.entities.request;

/** Auto login with the stored token. */
public class LoginAutoRequestEntity {

    private String phone;
    private String token;
    private String cidentifier;

    public LoginAutoRequestEntity(String phone, String token, String cidentifier) {
        this.phone = phone;
        this.token = token;
        this.cidentifier = cidentifier;
    }
}

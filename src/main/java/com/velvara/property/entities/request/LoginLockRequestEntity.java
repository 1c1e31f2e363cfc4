package com.velvara.property.entities.request;

/** Asks for the login lock state of a phone. */
public class LoginLockRequestEntity {

    private String phone;

    public LoginLockRequestEntity(String phone) {
        this.phone = phone;
    }
}

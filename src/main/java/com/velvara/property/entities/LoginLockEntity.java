package com.velvara.property.entities;

/** Login lock state after repeated password failures. */
public class LoginLockEntity {

    private String msg;

    public String getMsg() {
        return msg;
    }
}

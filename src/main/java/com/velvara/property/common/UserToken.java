package com.velvara.property.common;

import java.io.Serializable;

/**
 * 用户令牌: the session's access token with the phone and uid it belongs to. Guests carry "-1".
 */
public class UserToken implements Serializable {

    private final String token;
    private final String phone;
    private final String uid;

    public UserToken(String token, String phone, String uid) {
        this.token = token;
        this.phone = phone;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getUid() {
        return uid;
    }
}

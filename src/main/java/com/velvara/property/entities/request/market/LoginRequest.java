/*
 * The name and password are set once by the constructor and only read back through getters, so an
 * instance never changes.
 */
package com.velvara.property.entities.request.market;

/** Market (shop) login. */
public class LoginRequest {

    private String loginName;
    private String password;

    public LoginRequest(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }
}

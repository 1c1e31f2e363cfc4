package com.velvara.property.exception;

import com.android.volley.VolleyError;

/**
 * A reply whose envelope carries a non-zero code: the server's message is meant for the user.
 */
public class BusinessException extends VolleyError {
    private final String code;
    private final String msg;

    public BusinessException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

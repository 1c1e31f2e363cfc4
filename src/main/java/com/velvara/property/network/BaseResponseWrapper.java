package com.velvara.property.network;

import com.google.gson.JsonElement;

/**
 * The envelope of every API reply: {"code":"0","msg":"...","data":...}. Code "0" is success.
 */
public class BaseResponseWrapper {
    public static final String SUCCESS = "0";

    private String code;
    private String msg;
    private JsonElement data;

    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }

    /** The reply type of calls whose data carries nothing the app reads. */
    public static class EmptyEntity {
    }
}

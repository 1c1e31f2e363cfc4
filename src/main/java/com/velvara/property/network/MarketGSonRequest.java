package com.velvara.property.network;

/**
 * A GSonRequest to the market backend, whose envelope marks success with the code the caller
 * passes instead of "0".
 */
public class MarketGSonRequest<T> extends GSonRequest<T> {
    private final String successCode;

    public interface Callback<T> extends GSonRequest.Callback<T> {
    }

    public MarketGSonRequest(int method, String url, Class<T> clazz, String successCode, Callback<T> callback) {
        super(method, url, clazz, callback);
        this.successCode = successCode;
    }

    @Override
    protected boolean isSuccess(BaseResponseWrapper wrapper) {
        return successCode.equals(wrapper.getCode());
    }
}

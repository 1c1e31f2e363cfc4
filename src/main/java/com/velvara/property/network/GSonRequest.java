package com.velvara.property.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.velvara.property.exception.BusinessException;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request whose reply is unwrapped from BaseResponseWrapper and its data parsed by Gson
 * into the given class. String.class hands over the data as text; a null class hands over null.
 * A non-zero code reaches the error listener as a BusinessException.
 */
public class GSonRequest<T> extends Request<T> {
    private static final Gson GSON = new Gson();

    public interface Callback<T> extends Response.Listener<T>, Response.ErrorListener {
    }

    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public GSonRequest(int method, String url, Class<T> clazz, Callback<T> callback) {
        this(method, url, clazz, callback, callback);
    }

    public GSonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        // API calls differ by their form body, not their URL: Volley's cache (keyed by URL) must not
        // answer or hold one call for another.
        setShouldCache(false);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            BaseResponseWrapper wrapper = GSON.fromJson(json, BaseResponseWrapper.class);
            if (wrapper == null || !isSuccess(wrapper)) {
                return Response.error(wrapper == null ? new ParseError(response)
                        : new BusinessException(wrapper.getCode(), wrapper.getMsg()));
            }
            return Response.success(parseData(wrapper.getData()), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    protected boolean isSuccess(BaseResponseWrapper wrapper) {
        return wrapper.isSuccess();
    }

    @SuppressWarnings("unchecked")
    private T parseData(JsonElement data) {
        if (clazz == null || data == null || data.isJsonNull()) {
            return null;
        }
        if (clazz == String.class) {
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return GSON.fromJson(data, clazz);
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}

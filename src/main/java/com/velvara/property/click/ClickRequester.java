/*
 * Builds POST requests that report a click on a banner, a top-news item or a module, one method
 * for each kind. All three pass null in the response-class position and take a
 * GSonRequest.Callback<Object>. Each builds its body in getParams from the captured context, the
 * entity and valueAfterEquals(url), logs it at debug level, and returns the request unqueued.
 */
package com.velvara.property.click;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.request.BannerClickRequestEntity;
import com.velvara.property.entities.request.ModuleClickRequestEntity;
import com.velvara.property.entities.request.TopNewsClickRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class ClickRequester extends BaseRequester {

    public Request requestBannerClick(final Context context, final BannerClickRequestEntity entity,
                                      GSonRequest.Callback<Object> callback) {
        // Not final, but never reassigned, so the anonymous subclass may capture it (Java 8 or
        // later).
        String url = AppConfig.ClickUrls.BANNER_CLICK;

        // Raw GSonRequest variable holding a GSonRequest<Object>; it is returned as a plain
        // Request.
        GSonRequest request = new GSonRequest<Object>(
                Request.Method.POST,
                url,
                null,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                // Created per getParams call, so the entity is read when the body is built, not
                // when this method returns.
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }

    /**
     * Same steps as requestBannerClick, aimed at TOP_NEWS_CLICK with a TopNewsClickRequestEntity.
     */
    public Request requestTopNewsClick(final Context context, final TopNewsClickRequestEntity entity,
                                       GSonRequest.Callback<Object> callback) {
        String url = AppConfig.ClickUrls.TOP_NEWS_CLICK;

        GSonRequest request = new GSonRequest<Object>(
                Request.Method.POST,
                url,
                null,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }

    /**
     * Same steps again, aimed at MODULE_CLICK with a ModuleClickRequestEntity.
     */
    public Request requestModuleClick(final Context context, final ModuleClickRequestEntity entity,
                                      GSonRequest.Callback<Object> callback) {
        String url = AppConfig.ClickUrls.MODULE_CLICK;

        GSonRequest request = new GSonRequest<Object>(
                Request.Method.POST,
                url,
                null,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, entity);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }
}

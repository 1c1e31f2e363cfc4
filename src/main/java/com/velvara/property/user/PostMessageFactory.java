/*
 * Builds an unsent Volley POST that posts a message from a PostMessageRequestEntity and reads the
 * reply as PostMessageResponseEntity. The getParams override converts the captured entity through
 * RequestParamsWrapper only when Volley sends the request, and the caller must queue the returned
 * request itself.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.PostMessageResponseEntity;
import com.velvara.property.entities.request.PostMessageRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class PostMessageFactory extends BaseRequester {

    public Request<?> postMessage(final Context context, final PostMessageRequestEntity parameters,
                                  GSonRequest.Callback<PostMessageResponseEntity> callback) {

        Class clazz = PostMessageResponseEntity.class;
        final String url = AppConfig.UserUrls.postMessageUrl;
        GSonRequest<PostMessageResponseEntity> request = new GSonRequest<PostMessageResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs at send time, not when postMessage returns, so the entity's fields at
                // dispatch are what get posted and logged.
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }
}

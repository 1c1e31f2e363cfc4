/*
 * Builds an unsent Volley POST that publishes a circle item from a CircleSendRequestEntity and
 * reads the answer as ContentDetailResponseEntity. The captured entity becomes form fields through
 * RequestParamsWrapper when Volley sends the request. CircleFactory.sendCircle builds the
 * identical request.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.ContentDetailResponseEntity;
import com.velvara.property.entities.request.CircleSendRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class CircleSendFactory extends BaseRequester {

    public Request<?> sendCircle(final Context context, final CircleSendRequestEntity parameters,
                                 GSonRequest.Callback<ContentDetailResponseEntity> callback) {

        Class clazz = ContentDetailResponseEntity.class;
        final String url = AppConfig.UserUrls.sendCircleUrl;
        GSonRequest<ContentDetailResponseEntity> request = new GSonRequest<ContentDetailResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Called by Volley when it builds the body, after the caller has queued the
                // request, so the entity is read then rather than when sendCircle returns.
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }
}

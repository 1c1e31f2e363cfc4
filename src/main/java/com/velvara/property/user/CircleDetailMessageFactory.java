/*
 * Creates an unsent Volley POST request to the circle-detail-message endpoint, with
 * CircleDetailMessageResponseEntity as the response class handed to GSonRequest. Its getParams
 * override turns the captured CircleDetailMessageRequestEntity into form fields through
 * RequestParamsWrapper when Volley sends the request. CircleFactory.getCircleDetailByRid posts to
 * this same URL but builds its fields from a plain map.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CircleDetailMessageResponseEntity;
import com.velvara.property.entities.request.CircleDetailMessageRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class CircleDetailMessageFactory extends BaseRequester {

    public Request<?> getCircleDetailMessage(final Context context, final CircleDetailMessageRequestEntity parameters,
                                            GSonRequest.Callback<CircleDetailMessageResponseEntity> callback) {

        Class clazz = CircleDetailMessageResponseEntity.class;
        // Declared final because the anonymous GSonRequest subclass reads it again later, inside
        // getParams.
        final String url = AppConfig.UserUrls.circleDetailMessageUrl;
        GSonRequest<CircleDetailMessageResponseEntity> request = new GSonRequest<CircleDetailMessageResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }
}

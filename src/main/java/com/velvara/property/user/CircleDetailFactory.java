/*
 * Creates, but does not send, a Volley POST request to the circle-detail endpoint, with
 * CircleDetailResponseEntity as the response class given to GSonRequest and the caller's callback
 * attached. The form body is built later by an overriding getParams, which feeds the captured
 * context and request entity through RequestParamsWrapper. The caller must add the returned
 * request to a RequestQueue before anything is sent.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CircleDetailResponseEntity;
import com.velvara.property.entities.request.CircleDetailRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class CircleDetailFactory extends BaseRequester {

    public Request<?> getCircleDetail(final Context context, final CircleDetailRequestEntity parameters,
                                      GSonRequest.Callback<CircleDetailResponseEntity> callback) {

        Class clazz = CircleDetailResponseEntity.class;
        final String url = AppConfig.UserUrls.circleDetailUrl;
        GSonRequest<CircleDetailResponseEntity> request = new GSonRequest<CircleDetailResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body at send time, not while
                // getCircleDetail runs, so the entity's fields are read at that moment and any
                // change made to it before dispatch is what gets posted.
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }
}

/*
 * Builds an unsent Volley POST to the circle-tags endpoint from a CircleTypeRequestEntity, with
 * CircleTagResponseEntity as the response class. The form fields come from RequestParamsWrapper
 * inside getParams, which Volley calls at send time. CircleFactory.getCircleTags builds the
 * identical request.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CircleTagResponseEntity;
import com.velvara.property.entities.request.CircleTypeRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class CircleTypeFactory extends BaseRequester {


    public Request<?> getCircleTags(final Context context, final CircleTypeRequestEntity parameters,
                                    GSonRequest.Callback<CircleTagResponseEntity> callback) {

        Class clazz = CircleTagResponseEntity.class;
        final String url = AppConfig.UserUrls.circleTagsUrl;

        GSonRequest<CircleTagResponseEntity> request = new GSonRequest<CircleTagResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The context and entity captured from getCircleTags are read here at send time,
                // so the request keeps both referenced until it is finished.
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }
}

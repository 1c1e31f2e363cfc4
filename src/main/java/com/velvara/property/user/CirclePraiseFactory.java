/*
 * Builds an unsent Volley POST that records a praise on a circle item, reading the fields from a
 * CirclePraiseRequestEntity through RequestParamsWrapper when Volley sends it.
 * CircleFactory.praiseCircle builds exactly the same request, so the two stay alike only if
 * changed together.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.request.CirclePraiseRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class CirclePraiseFactory extends BaseRequester {

    public Request<?> praiseCircle(final Context context, final CirclePraiseRequestEntity parameters,
                                   GSonRequest.Callback<Object> callback) {
        final String url = AppConfig.UserUrls.praiseCircleUrl;

        // null goes where a response class would be and the callback is typed to Object; what
        // GSonRequest delivers then is decided in that class.
        GSonRequest<Object> request = new GSonRequest<Object>(
                Request.Method.POST, url, null, callback) {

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

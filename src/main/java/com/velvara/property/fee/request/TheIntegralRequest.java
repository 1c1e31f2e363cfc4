/*
 * Builds a POST request to the THE_INTEGRAL URL that carries no request entity. The body holds
 * only the parameters RequestParamsWrapper produces from the Context, and the reply is parsed into
 * TheIntegralResponseEntity for the callback.
 */
package com.velvara.property.fee.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.TheIntegralResponseEntity;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class TheIntegralRequest extends BaseRequester {

    public Request<TheIntegralResponseEntity> createTheIntegralRequest(
            final Context context,GSonRequest.Callback<TheIntegralResponseEntity> callback) {
        final String url = AppConfig.Urls.THE_INTEGRAL;

        return new GSonRequest<TheIntegralResponseEntity>(
                Request.Method.POST, url, TheIntegralResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // This uses the Context-only constructor, so the body holds only what the wrapper
                // adds from the Context and from the value derived from the URL.
                Map<String, String> map = new RequestParamsWrapper<>(context).getRequestParams
                        (valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }
}

/*
 * Creates a POST request to the THE_INTEGRAL2 URL whose form body comes only from the Context,
 * through RequestParamsWrapper. The reply is parsed into TheIntegral2ResponseEntity and passed to
 * the callback.
 */
package com.velvara.property.fee.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.TheIntegral2ResponseEntity;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class TheIntegral2Request extends BaseRequester {

    /**
     * Takes no request entity, so callers supply no fields of their own. The returned request does
     * nothing until it is added to a Volley queue.
     */
    public Request<TheIntegral2ResponseEntity> createTheIntegral2Request(
            final Context context,GSonRequest.Callback<TheIntegral2ResponseEntity> callback) {
        final String url = AppConfig.Urls.THE_INTEGRAL2;

        return new GSonRequest<TheIntegral2ResponseEntity>(
                Request.Method.POST, url, TheIntegral2ResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new RequestParamsWrapper<>(context).getRequestParams
                        (valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }
}

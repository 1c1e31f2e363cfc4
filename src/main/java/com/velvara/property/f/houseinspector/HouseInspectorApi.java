/*
 * Builds one Volley POST request that asks the inspector endpoint in AppConfig.HouseInspectorUrls
 * about the given request entity and parses the reply into HouseInspectorResponse for the
 * callback. The body is built only when Volley calls getParams after the caller queues the
 * request.
 */
package com.velvara.property.f.houseinspector;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.HouseInspectorResponse;
import com.velvara.property.entities.request.HouseInspectorRequest;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class HouseInspectorApi extends BaseRequester {

    public Request fetchInspector(final Context context, final HouseInspectorRequest requestEntity, GSonRequest.Callback<HouseInspectorResponse> callback) {
        final String url = AppConfig.HouseInspectorUrls.INSPECTOR;

        return new GSonRequest<HouseInspectorResponse>(Request.Method.POST, url, HouseInspectorResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Unlike the other request classes, this returns the map without logging it,
                // combining the entity, the Context and valueAfterEquals of the posted URL.
                return new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
            }
        };
    }
}

/*
 * Builds a POST request for the maintenance-fee history URL. Its form parameters come from a
 * MaintenanceFeeHistoryRequestEntity, and its reply is parsed into
 * MaintenanceFeeHistoryResponseEntity. The request is only built here: the caller must add it to a
 * Volley queue, and Volley then calls getParams to produce the body.
 */
package com.velvara.property.fee.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.MaintenanceFeeHistoryResponseEntity;
import com.velvara.property.entities.request.MaintenanceFeeHistoryRequestEntity;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class MaintenanceFeeHistoryRequest extends BaseRequester {

    public Request<MaintenanceFeeHistoryResponseEntity> createMaintenanceFeeHistoryRequest(
            final Context context,
            final MaintenanceFeeHistoryRequestEntity requestEntity,
            GSonRequest.Callback<MaintenanceFeeHistoryResponseEntity> callback) {
        final String url = AppConfig.Urls.MAINTENANCE_FEE_HISTORY;

        return new GSonRequest<MaintenanceFeeHistoryResponseEntity>(
                Request.Method.POST, url, MaintenanceFeeHistoryResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The map is built inside getParams rather than up front, so the body holds
                // requestEntity as it stands when Volley sends the request, not as it was when the
                // request was created.
                Map<String, String> map = new RequestParamsWrapper<>(context,
                        requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }

}

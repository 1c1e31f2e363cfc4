/*
 * Builds the POST request that sends a MaintenanceFeeOrderRequestEntity to the maintenance-fee
 * order URL and delivers a MaintenanceFeeOrderResponseEntity to the callback. RequestParamsWrapper
 * produces the parameters lazily in getParams, using what the inherited valueAfterEquals derives
 * from the same URL, so one URL constant drives both the target and the parameter call.
 */
package com.velvara.property.fee.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.MaintenanceFeeOrderResponseEntity;
import com.velvara.property.entities.request.MaintenanceFeeOrderRequestEntity;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class MaintenanceFeeOrderRequest extends BaseRequester {

    public Request<MaintenanceFeeOrderResponseEntity> createMaintenanceFeeOrderRequest(
            final Context context,
            final MaintenanceFeeOrderRequestEntity requestEntity,
            GSonRequest.Callback<MaintenanceFeeOrderResponseEntity> callback) {
        final String url = AppConfig.Urls.MAINTENANCE_FEE_ORDER;

        return new GSonRequest<MaintenanceFeeOrderResponseEntity>(
                Request.Method.POST, url, MaintenanceFeeOrderResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new RequestParamsWrapper<>(context,
                        requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                // Volley form-encodes this map as the POST body. Returning the same object that
                // was just logged keeps the logged values and the sent values identical.
                return map;
            }
        };
    }

}

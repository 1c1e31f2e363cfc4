/*
 * Creates the Volley POST request for the maintenance-fee pay-for URL. The request entity and
 * Context become form fields only when Volley asks for the body, and the reply is parsed into
 * MaintenanceFeePayForResponseEntity for the callback.
 */
package com.velvara.property.fee.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.MaintenanceFeePayForResponseEntity;
import com.velvara.property.entities.request.MaintenanceFeePayForRequestEntity;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class MaintenanceFeePayForRequest extends BaseRequester {

    public Request<MaintenanceFeePayForResponseEntity> createMaintenanceFeePayForRequest(
            final Context context,
            final MaintenanceFeePayForRequestEntity requestEntity,
            GSonRequest.Callback<MaintenanceFeePayForResponseEntity> callback) {
        // This value is the request target and also, passed through valueAfterEquals, the argument
        // to getRequestParams, so changing the constant changes both.
        final String url = AppConfig.Urls.MAINTENANCE_FEE_PAY_FOR;

        return new GSonRequest<MaintenanceFeePayForResponseEntity>(
                Request.Method.POST, url, MaintenanceFeePayForResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new RequestParamsWrapper<>(context,
                        requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }

}

/*
 * Creates a Volley POST request to the maintenance-fee URL. It turns a MaintenanceFeeRequestEntity
 * plus the Context into form parameters, and hands the parsed MaintenanceFeeResponseEntity or an
 * error to the callback.
 */
package com.velvara.property.fee.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.MaintenanceFeeResponseEntity;
import com.velvara.property.entities.request.MaintenanceFeeRequestEntity;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class MaintenanceFeeRequest extends BaseRequester {

    public Request<MaintenanceFeeResponseEntity> createMaintenanceFeeRequest(
            final Context context,
            final MaintenanceFeeRequestEntity requestEntity,
            GSonRequest.Callback<MaintenanceFeeResponseEntity> callback) {
        final String url = AppConfig.Urls.MAINTENANCE_FEE;

        // The anonymous subclass captures context and requestEntity, which is why both parameters
        // are final. The response class tells GSonRequest what type to parse the reply into.
        return new GSonRequest<MaintenanceFeeResponseEntity>(
                Request.Method.POST, url, MaintenanceFeeResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new RequestParamsWrapper<>(context,
                        requestEntity).getRequestParams(valueAfterEquals(url));
                // The whole map is logged at debug level, so getRequestParams must not return null
                // or this call throws.
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }


}

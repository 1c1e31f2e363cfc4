/*
 * Builds two POST requests that send the same MaintenanceFeeQueryRequestEntity and expect the same
 * MaintenanceQueryResponseEntity, differing only in the URL constant they target. Each method
 * returns an unsent GSonRequest whose getParams turns the entity into form fields when Volley
 * builds the body. The caller queues the request and receives the parsed reply or an error through
 * the callback.
 */
package com.velvara.property.fee.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.MaintenanceQueryResponseEntity;
import com.velvara.property.entities.request.MaintenanceFeeQueryRequestEntity;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class MaintenanceQueryRequest extends BaseRequester {

    public Request<MaintenanceQueryResponseEntity> createMaintenanceQueryRequest(
            final Context context,
            final MaintenanceFeeQueryRequestEntity requestEntity,
            GSonRequest.Callback<MaintenanceQueryResponseEntity> callback) {
        final String url = AppConfig.Urls.MAINTENANCE_QUERY;

        return new GSonRequest<MaintenanceQueryResponseEntity>(
                Request.Method.POST, url, MaintenanceQueryResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new RequestParamsWrapper<>(context,
                        requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }

    /**
     * Identical to createMaintenanceQueryRequest except for MAINTENANCE_QUERY_ALT. That URL is
     * also what valueAfterEquals receives here, so getRequestParams gets a value derived from this
     * URL rather than from the first one.
     */
    public Request<MaintenanceQueryResponseEntity> createMaintenanceQueryAltRequest(
            final Context context,
            final MaintenanceFeeQueryRequestEntity requestEntity,
            GSonRequest.Callback<MaintenanceQueryResponseEntity> callback) {
        final String url = AppConfig.Urls.MAINTENANCE_QUERY_ALT;

        return new GSonRequest<MaintenanceQueryResponseEntity>(
                Request.Method.POST, url, MaintenanceQueryResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The map is rebuilt on every getParams call, so changes made to requestEntity
                // before sending are included.
                Map<String, String> map = new RequestParamsWrapper<>(context,
                        requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }

}

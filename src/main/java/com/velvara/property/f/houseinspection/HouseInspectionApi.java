/*
 * Builds Volley POST requests for house inspections: fetching a list, submitting one, and fetching
 * the details of one. Each method captures its request entity and Context in an anonymous
 * GSonRequest whose getParams, called by Volley once the caller has queued the request, builds the
 * form body with RequestParamsWrapper from that entity and valueAfterEquals of the posted URL, and
 * logs it at debug level.
 */
package com.velvara.property.f.houseinspection;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.activities.houseinspection.HouseInspectionListActivity;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.HouseInspectionDetailEntity;
import com.velvara.property.entities.HouseInspectionListEntity;
import com.velvara.property.entities.HouseInspectionSubmitResponseEntity;
import com.velvara.property.entities.request.HouseInspectionDetailRequestEntity;
import com.velvara.property.entities.request.HouseInspectionListRequestEntity;
import com.velvara.property.entities.request.HouseInspectionSubmitRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class HouseInspectionApi extends BaseRequester {

    /**
     * The callback is typed as HouseInspectionListActivity, so this method compiles only while
     * that activity is a GSonRequest.Callback for the nested list type, and only that activity can
     * receive the result.
     */
    public Request fetchInspectionList(final Context context,
                                       final HouseInspectionListRequestEntity requestEntity,
                                       HouseInspectionListActivity callback) {
        final String url = AppConfig.HouseInspectionUrls.LIST;
        // Replies are parsed into the nested
        // HouseInspectionListEntity.HouseInspectionListListEntity class rather than the outer
        // HouseInspectionListEntity.
        return new GSonRequest<HouseInspectionListEntity.HouseInspectionListListEntity>(Request.Method.POST, url, HouseInspectionListEntity.HouseInspectionListListEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapParams = new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                // Log.d output is debug priority and is hidden by filters set to info level or
                // higher.
                Log.d("Request Params", mapParams.toString());
                return mapParams;
            }
        };
    }

    /**
     * The submit entity is read when Volley builds the body, so changes made to it before dispatch
     * are sent.
     */
    public Request submitInspection(final Context context,
                                    final HouseInspectionSubmitRequestEntity requestEntity,
                                    GSonRequest.Callback<HouseInspectionSubmitResponseEntity> callback) {
        final String url = AppConfig.HouseInspectionUrls.SUBMIT;
        return new GSonRequest<HouseInspectionSubmitResponseEntity>(Request.Method.POST, url, HouseInspectionSubmitResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapParams = new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", mapParams.toString());
                return mapParams;
            }
        };
    }

    /**
     * Same body building as the other two methods, parsed into HouseInspectionDetailEntity.
     */
    public Request fetchInspectionDetail(final Context context,
                                         final HouseInspectionDetailRequestEntity requestEntity,
                                         GSonRequest.Callback<HouseInspectionDetailEntity> callback) {
        final String url = AppConfig.HouseInspectionUrls.DETAIL;
        return new GSonRequest<HouseInspectionDetailEntity>(Request.Method.POST, url, HouseInspectionDetailEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapParams = new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", mapParams.toString());
                return mapParams;
            }
        };
    }
}

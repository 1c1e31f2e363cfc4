/*
 * Builds two POST requests that both send a PropertyMgmtFeePaymentPayReqEntity but go to different
 * URLs and parse different reply types, PropertyMgmtFeePaymentRespEntity and
 * PropertyMgmtFeePayment2Response. In each, getParams uses RequestParamsWrapper to turn the entity
 * and Context into form fields when Volley builds the body, and the callback receives the parsed
 * result. The caller must pick the method whose response type matches the endpoint, because the
 * class passed to GSonRequest fixes what the reply is parsed into.
 */
package com.velvara.property.fee.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.PropertyMgmtFeePayment2Response;
import com.velvara.property.entities.PropertyMgmtFeePaymentRespEntity;
import com.velvara.property.entities.request.PropertyMgmtFeePaymentPayReqEntity;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class PropertyMgmtFeePaymentRequest extends BaseRequester {

    public Request<PropertyMgmtFeePaymentRespEntity> createPropertyMgmtFeePaymentRequest(
            final Context context,
            final PropertyMgmtFeePaymentPayReqEntity requestEntity,
            GSonRequest.Callback<PropertyMgmtFeePaymentRespEntity> callback) {
        final String url = AppConfig.Urls.PROPERTY_MGMT_FEE_PAYMENT;

        return new GSonRequest<PropertyMgmtFeePaymentRespEntity>(
                Request.Method.POST, url, PropertyMgmtFeePaymentRespEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new RequestParamsWrapper<>(context,
                        requestEntity).getRequestParams(valueAfterEquals(url));
                // Parameters here are logged at info level, unlike the debug-level logging used by
                // the other requesters.
                Log.i("Request Params", map.toString());
                return map;
            }
        };
    }

    /**
     * Takes the same entity type as the first method, but targets PROPERTY_MGMT_FEE_PAYMENT2 and
     * parses into PropertyMgmtFeePayment2Response, so the callback's type must match that class.
     */
    public Request<PropertyMgmtFeePayment2Response> createPropertyMgmtFeePayment2Request(
            final Context context,
            final PropertyMgmtFeePaymentPayReqEntity requestEntity,
            GSonRequest.Callback<PropertyMgmtFeePayment2Response> callback) {
        final String url = AppConfig.Urls.PROPERTY_MGMT_FEE_PAYMENT2;

        return new GSonRequest<PropertyMgmtFeePayment2Response>(
                Request.Method.POST, url, PropertyMgmtFeePayment2Response.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new RequestParamsWrapper<>(context,
                        requestEntity).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", map.toString());
                return map;
            }
        };
    }

}

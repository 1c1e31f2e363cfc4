/*
 * Groups four POST request builders for property-management fee calls: validation, a public fee
 * call, payment types, and a call typed with PropertyFreeRequest and PropertyFreeResponse. Every
 * builder follows the same path. It reads its URL from AppConfig.Urls and returns an unsent
 * GSonRequest that parses into its response class. It turns the request entity and Context into
 * form fields only when Volley calls getParams. No fields are declared here, so each returned
 * request is shaped only by its arguments, its URL constant and the inherited helpers.
 */
package com.velvara.property.fee.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.PropertyFreeRequest;
import com.velvara.property.entities.PropertyFreeResponse;
import com.velvara.property.entities.PropertyMgmtFeePayTypeRespEntity;
import com.velvara.property.entities.PropertyMgmtFeePublicRespEntity;
import com.velvara.property.entities.PropertyMgmtFeeValidateRespEntity;
import com.velvara.property.entities.request.PropertyMgmtFeePayTypeReqEntity;
import com.velvara.property.entities.request.PropertyMgmtFeePublicReqEntity;
import com.velvara.property.entities.request.PropertyMgmtFeeValidateReqEntity;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class PropertyMgmtFeeRequest extends BaseRequester {
    /**
     * Pairs a PropertyMgmtFeeValidateReqEntity with the validate URL; the callback receives a
     * PropertyMgmtFeeValidateRespEntity or a Volley error.
     */
    public Request<PropertyMgmtFeeValidateRespEntity> createPropertyMgmtFeeValidateRequest(
            final Context context,
            final PropertyMgmtFeeValidateReqEntity requestEntity,
            GSonRequest.Callback<PropertyMgmtFeeValidateRespEntity> callback) {
        final String url = AppConfig.Urls.PROPERTY_MGMT_FEE_VALIDATE;

        return new GSonRequest<PropertyMgmtFeeValidateRespEntity>(Request.Method.POST,
                url, PropertyMgmtFeeValidateRespEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The wrapper is given both the Context and the entity. Each builder passes
                // getRequestParams the value that valueAfterEquals derives from that builder's own
                // URL.
                Map<String, String> map = new RequestParamsWrapper<>(context,
                        requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }

    /**
     * Sends a PropertyMgmtFeePublicReqEntity to PROPERTY_MGMT_FEE_PUBLIC and parses the reply into
     * PropertyMgmtFeePublicRespEntity, following the same structure as the validate builder.
     */
    public Request<PropertyMgmtFeePublicRespEntity> createPropertyMgmtFeePublicRequest(
            final Context context,
            final PropertyMgmtFeePublicReqEntity requestEntity,
            GSonRequest.Callback<PropertyMgmtFeePublicRespEntity> callback) {
        final String url = AppConfig.Urls.PROPERTY_MGMT_FEE_PUBLIC;

        return new GSonRequest<PropertyMgmtFeePublicRespEntity>(Request.Method.POST,
                url, PropertyMgmtFeePublicRespEntity.class, callback) {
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
     * Builds the pay-type request from a PropertyMgmtFeePayTypeReqEntity. As with the other
     * builders, nothing is sent until the caller adds the result to a queue.
     */
    public Request<PropertyMgmtFeePayTypeRespEntity> createPropertyMgmtFeePayTypeRequest(
            final Context context,
            final PropertyMgmtFeePayTypeReqEntity requestEntity,
            GSonRequest.Callback<PropertyMgmtFeePayTypeRespEntity> callback) {
        final String url = AppConfig.Urls.PROPERTY_MGMT_FEE_PAY_TYPE;

        return new GSonRequest<PropertyMgmtFeePayTypeRespEntity>(Request.Method.POST,
                url, PropertyMgmtFeePayTypeRespEntity.class, callback) {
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
     * Here the request entity is PropertyFreeRequest from the entities package rather than a type
     * from the request package, but it is passed to RequestParamsWrapper in the same way.
     */
    public Request<PropertyFreeResponse> createPropertyFreeRequest(
            final Context context,
            final PropertyFreeRequest requestEntity,
            GSonRequest.Callback<PropertyFreeResponse> callback) {
        final String url = AppConfig.Urls.PROPERTY_FREE;

        return new GSonRequest<PropertyFreeResponse>(Request.Method.POST,
                url, PropertyFreeResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new RequestParamsWrapper<>(context,
                        requestEntity).getRequestParams(valueAfterEquals(url));
                // Logs the final parameter map at debug level just before Volley encodes it into
                // the body.
                Log.d("Request Params", map.toString());
                return map;
            }
        };
    }

}

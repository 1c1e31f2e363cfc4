/*
 * Creates Volley POST requests for account, family, points, coupon, balance, version and push
 * endpoints. Every method takes a fixed URL from AppConfig and returns an anonymous GSonRequest
 * that parses the reply into the named entity class. Its overridden getParams fills the body from
 * a RequestParamsWrapper keyed by valueAfterEquals(url). Some methods accept a wrapper the caller
 * has already built, while others build one from a Context and an optional request entity. Results
 * go either to a Listener and ErrorListener pair or to a single GSonRequest.Callback, matching the
 * GSonRequest constructor each method calls.
 */
package com.velvara.property.api.account;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.GetBalanceEntity;
import com.velvara.property.entities.GetIntegralEntity;
import com.velvara.property.entities.GetStoreCouponEntity;
import com.velvara.property.entities.IntegralDetailsEntity;
import com.velvara.property.entities.MaintenanceFeeHistoryResponseEntity;
import com.velvara.property.entities.MyFamilyEntity;
import com.velvara.property.entities.MyLuckyDrawEntity;
import com.velvara.property.entities.VersionEntity;
import com.velvara.property.entities.request.BalanceRequestEntity;
import com.velvara.property.entities.request.CheckVersionRequestEntity;
import com.velvara.property.entities.request.EditUserInfoRequestEntity;
import com.velvara.property.entities.request.EditUserPhoneRequestEntity;
import com.velvara.property.entities.request.MaintenanceFeeHistoryRequestEntity;
import com.velvara.property.entities.request.PushRequestEntity;
import com.velvara.property.entities.request.RefreshRequestEntity;
import com.velvara.property.entities.request.UndoRequestEntity;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class FamilyRequest extends BaseRequester {

    /**
     * Takes a caller-built wrapper, so the caller chooses the context and RefreshRequestEntity it
     * carries.
     */
    public Request getIntegralDetails(final RequestParamsWrapper<RefreshRequestEntity> wrapper, Response.Listener<IntegralDetailsEntity> listener,
                                            Response.ErrorListener errorListener) {
        final String url = AppConfig.CommunityBindUrls.integralDetails;
        return new GSonRequest<IntegralDetailsEntity>(Request.Method.POST,
                url, IntegralDetailsEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No map is built or cached here: each getParams call asks the wrapper again, so
                // the body reflects the wrapper's state when Volley requests it.
                return wrapper.getRequestParams(valueAfterEquals(url));
            }

        };
    }

    /**
     * The wrapper is created without a request entity, so the body is whatever getRequestParams
     * yields for the context and URL key alone.
     */
    public Request getMyFamily(final Context context, Response.Listener<MyFamilyEntity> listener, Response.ErrorListener errorListener) {
        final String url = AppConfig.CommunityBindUrls.myFamily;
        return new GSonRequest<MyFamilyEntity>(Request.Method.POST,
                url, MyFamilyEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>
                        (context).getRequestParams(valueAfterEquals(url));
            }

        };
    }

    /**
     * Follows the same caller-built-wrapper pattern as getIntegralDetails, but the reply is parsed
     * into BaseResponseWrapper.EmptyEntity, the same reply type used by the other edit and undo
     * calls in this class.
     */
    public Request undoRequest(final RequestParamsWrapper<UndoRequestEntity> wrapper, Response.Listener<BaseResponseWrapper.EmptyEntity> listener,
                                     Response.ErrorListener errorListener) {
        final String url = AppConfig.CommunityBindUrls.undoRequest;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,
                url, BaseResponseWrapper.EmptyEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return wrapper.getRequestParams(valueAfterEquals(url));
            }

        };
    }

    /**
     * Shares the RefreshRequestEntity wrapper type with getIntegralDetails, so one wrapper
     * instance can drive either request; only the URL and response class differ.
     */
    public Request getMyLuckyDraw(final RequestParamsWrapper<RefreshRequestEntity> wrapper, Response.Listener<MyLuckyDrawEntity> listener,
                                        Response.ErrorListener errorListener) {
        final String url = AppConfig.CommunityBindUrls.myLuckyDraw;
        return new GSonRequest<MyLuckyDrawEntity>(Request.Method.POST,
                url, MyLuckyDrawEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return wrapper.getRequestParams(valueAfterEquals(url));
            }

        };
    }

    /**
     * Delivers results through a Listener and ErrorListener pair, while editUserPhone below
     * delivers through a single Callback. Both post a caller-built wrapper and expect an
     * EmptyEntity reply.
     */
    public Request editUserInfo(final RequestParamsWrapper<EditUserInfoRequestEntity> wrapper, Response.Listener<BaseResponseWrapper.EmptyEntity> listener,
                                      Response.ErrorListener errorListener) {
        final String url = AppConfig.CommunityBindUrls.editUserInfo;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,url,BaseResponseWrapper.EmptyEntity.class,
                listener,errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return wrapper.getRequestParams(valueAfterEquals(url));
            }
        };
    }
    public Request editUserPhone(final RequestParamsWrapper<EditUserPhoneRequestEntity> wrapper, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        final String url = AppConfig.CommunityBindUrls.editUserPhone;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,url,BaseResponseWrapper.EmptyEntity.class,
                callback){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return wrapper.getRequestParams(valueAfterEquals(url));
            }
        };
    }
    /**
     * The wrapper is built inside getParams from the captured context and entity, so changes made
     * to the entity after this call but before dispatch are included in the body.
     */
    public Request getMaintenanceFeeHistory(final Context context,final MaintenanceFeeHistoryRequestEntity entity, GSonRequest.Callback<MaintenanceFeeHistoryResponseEntity> callback){
        final String url = AppConfig.CommunityBindUrls.maintenanceFeeHistory;
        return new GSonRequest<MaintenanceFeeHistoryResponseEntity>(Request.Method.POST,url,MaintenanceFeeHistoryResponseEntity.class,
                callback){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new RequestParamsWrapper<MaintenanceFeeHistoryRequestEntity>(context,entity).getRequestParams(valueAfterEquals(url));
                // Writes the whole parameter map to the debug log under the tag "Request Params"
                // before returning it. The log call does not alter the map that is sent.
                Log.d("Request Params", map.toString());

                return map;

            }
        };
    }

    /**
     * Posts to an AppConfig.SystemUrls endpoint instead of CommunityBindUrls. The anonymous class
     * captures entity without a final modifier; this compiles because the parameter is never
     * reassigned, which makes it effectively final.
     */
    public Request checkVersion(final Context context,CheckVersionRequestEntity entity,GSonRequest.Callback<VersionEntity> callback){
        final String url = AppConfig.SystemUrls.checkVersion;
        return new GSonRequest<VersionEntity>(Request.Method.POST,url,VersionEntity.class,
                callback){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<CheckVersionRequestEntity>(context,entity).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * Has the same shape as checkVersion on another SystemUrls endpoint, posting a
     * PushRequestEntity and expecting an EmptyEntity reply.
     */
    public Request pushMessage(final Context context,PushRequestEntity entity , GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback){
        final String url = AppConfig.SystemUrls.pushMessage;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,url,BaseResponseWrapper.EmptyEntity.class,
                callback){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<PushRequestEntity>(context,entity).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * This method and getIntegral both post to AppConfig.SmsUrls endpoints with a context-only
     * wrapper, so they differ only in URL and response class.
     */
    public Request getStoreCoupon(final Context context,Response.Listener<GetStoreCouponEntity> listener, Response.ErrorListener errorListener){
        final String url = AppConfig.SmsUrls.storeCoupon;
        return new GSonRequest<GetStoreCouponEntity>(Request.Method.POST, url,GetStoreCouponEntity.class,
                listener,errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
            }
        };
    }
    public Request getIntegral(final Context context,Response.Listener<GetIntegralEntity> listener,Response.ErrorListener errorListener){
        final String url = AppConfig.SmsUrls.integral;
        return new GSonRequest<GetIntegralEntity>(Request.Method.POST, url,GetIntegralEntity.class,
                listener,errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    /**
     * Returns to CommunityBindUrls. Both context and the BalanceRequestEntity are captured, and
     * the wrapper combining them is built when Volley asks for the body.
     */
    public Request getBalance(final Context context,final BalanceRequestEntity entity,Response.Listener<GetBalanceEntity> listener,Response.ErrorListener errorListener){
        final String url = AppConfig.CommunityBindUrls.balance;
        return new GSonRequest<GetBalanceEntity>(Request.Method.POST, url,GetBalanceEntity.class,
                listener,errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<BalanceRequestEntity>(context,entity).getRequestParams(valueAfterEquals(url));
            }
        };
    }

}

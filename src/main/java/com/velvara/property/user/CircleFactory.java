/*
 * Gathers the circle feature's request builders: each public method picks an endpoint and a
 * response class, wraps them in an anonymous GSonRequest POST subclass and returns it unsent.
 * Every subclass overrides getParams so that, when Volley sends the request, the captured input
 * goes through RequestParamsWrapper together with the result of valueAfterEquals(url), is logged
 * and is posted as form fields. No state is kept between calls, and nothing is queued here, so the
 * caller owns enqueueing and cancelling.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CircleCommentListEntity;
import com.velvara.property.entities.CircleDetailEntity;
import com.velvara.property.entities.CircleFragmentResponseEntity;
import com.velvara.property.entities.CircleListEntity;
import com.velvara.property.entities.CircleTagResponseEntity;
import com.velvara.property.entities.ContentDetailResponseEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.CirclePraiseRequestEntity;
import com.velvara.property.entities.request.CircleRequestEntity;
import com.velvara.property.entities.request.CircleSendRequestEntity;
import com.velvara.property.entities.request.CircleShareRequestEntity;
import com.velvara.property.entities.request.CircleTypeRequestEntity;
import com.velvara.property.entities.request.ConvenienceReplyRequestEntity;
import com.velvara.property.entities.request.ISCommentListRequestEntity;
import com.velvara.property.entities.request.UserListRequestEntity;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so one instance can build any number of requests; two requests built from it
 * share only objects the caller passed in.
 */
public class CircleFactory extends BaseRequester {

    /**
     * Posts a CircleRequestEntity to circleFragmentsUrl and reads the reply as
     * CircleFragmentResponseEntity. getCircleList posts the same input type to the same URL, so
     * the two calls differ only in response class and retry policy.
     */
    public Request<?> getCircleFragments(final Context context, final CircleRequestEntity parameters,
                                         GSonRequest.Callback<CircleFragmentResponseEntity> callback) {

        Class clazz = CircleFragmentResponseEntity.class;
        final String url = AppConfig.UserUrls.circleFragmentsUrl;
        GSonRequest<CircleFragmentResponseEntity> request = new GSonRequest<CircleFragmentResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs when Volley builds the body, not during this method, so context and
                // parameters are read at send time and stay referenced by the request until it is
                // finished with.
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    public Request<?> getCircleList(final Context context, final CircleRequestEntity parameters,
                                    GSonRequest.Callback<CircleListEntity> callback) {

        Class clazz = CircleListEntity.class;
        final String url = AppConfig.UserUrls.circleFragmentsUrl;
        GSonRequest<CircleListEntity> request = new GSonRequest<CircleListEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        // 30 s timeout, no retries
        RetryPolicy policy = new DefaultRetryPolicy(30000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // With a retry count of 0 the backoff multiplier is never applied, so there is exactly one
        // attempt and a reply still missing after 30000 ms ends the request with a timeout. Only
        // this method sets a policy; the others keep whatever GSonRequest starts with.
        request.setRetryPolicy(policy);
        return request;
    }

    /**
     * Fetches one circle item by rid from circleDetailMessageUrl, the endpoint
     * CircleDetailMessageFactory also uses, but builds its input as a two-entry map instead of an
     * entity and reads the reply as CircleDetailEntity.
     */
    public Request<?> getCircleDetailByRid(final Context context, final String rid, final String carryOverData,
                                           GSonRequest.Callback<CircleDetailEntity> callback) {
        final String url = AppConfig.UserUrls.circleDetailMessageUrl;
        // Filled before the request exists and captured by getParams. A HashMap accepts null
        // values, so a null rid or carryOverData is stored under its key here rather than
        // rejected; what becomes of it is up to RequestParamsWrapper.
        final Map<String, String> params = new HashMap();
        params.put("rid",rid);
        params.put("carryoverdata",carryOverData);
        Class clazz = CircleDetailEntity.class;
        GSonRequest<CircleDetailEntity> request = new GSonRequest<CircleDetailEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> requestParams = new RequestParamsWrapper<>(context, params)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return request;
    }

    /**
     * Posts a CircleTypeRequestEntity to circleTagsUrl and reads CircleTagResponseEntity;
     * CircleTypeFactory.getCircleTags builds the identical request.
     */
    public Request<?> getCircleTags(final Context context, final CircleTypeRequestEntity parameters,
                                    GSonRequest.Callback<CircleTagResponseEntity> callback) {

        Class clazz = CircleTagResponseEntity.class;
        final String url = AppConfig.UserUrls.circleTagsUrl;

        GSonRequest<CircleTagResponseEntity> request = new GSonRequest<CircleTagResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    /**
     * Passes null where the other methods pass a response class, and the callback is typed to
     * Object, so no response entity is named for this endpoint. CirclePraiseFactory.praiseCircle
     * builds the same request.
     */
    public Request<?> praiseCircle(final Context context, final CirclePraiseRequestEntity parameters,
                                   GSonRequest.Callback<Object> callback) {
        final String url = AppConfig.UserUrls.praiseCircleUrl;

        GSonRequest<Object> request = new GSonRequest<Object>(
                Request.Method.POST, url, null, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    /**
     * Posts an ISCommentListRequestEntity to circleDetailUrl, the endpoint CircleDetailFactory
     * also uses, and reads CircleCommentListEntity, so only the input entity and response class
     * tell the two calls apart.
     */
    public Request<?> getCircleComments(final Context context, final ISCommentListRequestEntity parameters,
                                        GSonRequest.Callback<CircleCommentListEntity> callback) {

        Class clazz = CircleCommentListEntity.class;
        final String url = AppConfig.UserUrls.circleDetailUrl;
        GSonRequest<CircleCommentListEntity> request = new GSonRequest<CircleCommentListEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    public Request<?> postConvenienceReply(final Context context, final ConvenienceReplyRequestEntity parameters,
                                           GSonRequest.Callback<ContentDetailResponseEntity> callback) {

        Class clazz = ContentDetailResponseEntity.class;
        final String url = AppConfig.UserUrls.convenienceReplyUrl;
        GSonRequest<ContentDetailResponseEntity> request = new GSonRequest<ContentDetailResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                // Logs at info level, where every other builder here uses debug, so these fields
                // still show when debug output is filtered out; otherwise the request matches
                // ConvenienceReplyFactory.postConvenienceReply.
                Log.i("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    /**
     * Same response class as postConvenienceReply; CircleSendFactory.sendCircle builds the same
     * request from the same entity type.
     */
    public Request<?> sendCircle(final Context context, final CircleSendRequestEntity parameters,
                                 GSonRequest.Callback<ContentDetailResponseEntity> callback) {

        Class clazz = ContentDetailResponseEntity.class;
        final String url = AppConfig.UserUrls.sendCircleUrl;
        GSonRequest<ContentDetailResponseEntity> request = new GSonRequest<ContentDetailResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    /**
     * The single usid argument is stored under the key userid, and the reply is read as
     * UserInfoEntity.
     */
    public Request<?> getUserInfo(final Context context, final String usid, GSonRequest.Callback<UserInfoEntity> callback) {
        final String url = AppConfig.UserUrls.userInfoUrl;
        // Same map route as getCircleDetailByRid: built once, captured by getParams, and a null
        // usid is stored rather than rejected.
        final Map<String, String> params = new HashMap();
        params.put("userid",usid);
        Class clazz = UserInfoEntity.class;
        GSonRequest<UserInfoEntity> request = new GSonRequest<UserInfoEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> requestParams = new RequestParamsWrapper<>(context, params)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", requestParams.toString());
                return requestParams;
            }
        };
        return request;
    }

    /**
     * UserCircleFragmentFactory posts to this same userCircleListUrl but sends a
     * UserInfoListRequestEntity and reads CircleFragmentResponseEntity.
     */
    public Request<?> getUserCircleList(final Context context, final UserListRequestEntity parameters,
                                        GSonRequest.Callback<CircleListEntity> callback) {

        Class clazz = CircleListEntity.class;
        final String url = AppConfig.UserUrls.userCircleListUrl;
        GSonRequest<CircleListEntity> request = new GSonRequest<CircleListEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

    public Request<?> shareCircle(final Context context, final CircleShareRequestEntity parameters,
                                  GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {

        // Unlike praiseCircle, which passes null, this call names an explicit response class even
        // though the callback receives EmptyEntity.
        Class clazz = BaseResponseWrapper.EmptyEntity.class;
        final String url = AppConfig.UserUrls.shareCircleUrl;
        GSonRequest<BaseResponseWrapper.EmptyEntity> request = new GSonRequest<BaseResponseWrapper.EmptyEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }
}

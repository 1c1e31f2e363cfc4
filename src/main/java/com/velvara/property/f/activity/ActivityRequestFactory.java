/*
 * Builds Volley POST requests for community activities: the activity list, activity details, the
 * comment list, posting a comment and registering for an estate activity. Every method follows the
 * same path. It reads a fixed URL from AppConfig and creates a GSonRequest that is typed to the
 * response class the caller's callback expects. That request overrides getParams so the form
 * fields are built from the request entity only when Volley asks for the body. Each method only
 * builds and returns the request, so the caller must add it to a request queue for anything to be
 * sent.
 */
package com.velvara.property.f.activity;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.config.AppConfig;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.entities.ActivityCommentListResponse;
import com.velvara.property.entities.ActivityDetailResponse;
import com.velvara.property.entities.ActivityResponse;
import com.velvara.property.entities.RidResponse;
import com.velvara.property.entities.request.ActivitiesRequestEntity;
import com.velvara.property.entities.request.ActivityCommentListRequestEntity;
import com.velvara.property.entities.request.ActivityCommentRequestEntity;
import com.velvara.property.entities.request.ActivityDetailRequestEntity;
import com.velvara.property.entities.request.EstateActivityRegisterRequestEntity;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

/**
 * 社区活动的请求工厂类
 */
public class ActivityRequestFactory extends BaseRequester
{
    /**
     * 活动列表
     */
    public Request requestActivities(final Context context, final ActivitiesRequestEntity request, GSonRequest.Callback<ActivityResponse> callback)
    {
        // The URL, context and request entity are final because the anonymous GSonRequest subclass
        // captures them, and getParams reads them later, when the request runs rather than when
        // this method returns.
        final String url = AppConfig.ActivityUrls.activitiesUrl;

        // The response class passed here decides how the reply is parsed, so it must match the
        // callback's type argument. Otherwise the callback receives a different type than the one
        // the compiler checked.
        GSonRequest<ActivityResponse> activitysJsonRequest = new GSonRequest<ActivityResponse>(com.android.volley.Request.Method.POST, url, ActivityResponse.class, callback)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // A new wrapper is created on every getParams call, so any changes made to the
                // request entity after this method returns but before Volley builds the body do
                // show up in the sent parameters.
                RequestParamsWrapper requestParamsWrapper = new RequestParamsWrapper(context, request);
                // The URL is passed through valueAfterEquals from BaseRequester before it reaches
                // getRequestParams, so the params depend on both the entity and that derived URL
                // value.
                Map<String, String> params = requestParamsWrapper.getRequestParams(valueAfterEquals(url));
                // The whole parameter map is written to the debug log under the tag "Request
                // Params" each time the body is built.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        // Nothing in this method enqueues the request. If the caller drops the returned object, no
        // network call happens and the callback never fires.
        return  activitysJsonRequest;
    }

    /**
     * 活动详情
     */
    public Request requestActivityDetail(final Context context, final ActivityDetailRequestEntity request, GSonRequest.Callback<ActivityDetailResponse> callback)
    {
        final String url = AppConfig.ActivityUrls.activityDetailUrl;

        GSonRequest<ActivityDetailResponse> activitysJsonRequest = new GSonRequest<ActivityDetailResponse>(com.android.volley.Request.Method.POST, url, ActivityDetailResponse.class, callback)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                RequestParamsWrapper requestParamsWrapper = new RequestParamsWrapper(context, request);
                Map<String, String> params = requestParamsWrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return  activitysJsonRequest;
    }

    /**
     * 活动评论列表
     */
    public Request requestActivityComments(final Context context, final ActivityCommentListRequestEntity request, GSonRequest.Callback<ActivityCommentListResponse> callback)
    {
        final String url = AppConfig.ActivityUrls.activityCommentListUrl;

        GSonRequest<ActivityCommentListResponse> activitysJsonRequest = new GSonRequest<ActivityCommentListResponse>(com.android.volley.Request.Method.POST, url, ActivityCommentListResponse.class, callback)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                RequestParamsWrapper requestParamsWrapper = new RequestParamsWrapper(context, request);
                Map<String, String> params = requestParamsWrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return  activitysJsonRequest;
    }


    /**
     * 发表活动评论
     */
    public Request postActivityComment(final Context context, final ActivityCommentRequestEntity request, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback)
    {
        final String url = AppConfig.ActivityUrls.activityCommentUrl;

        // The reply is parsed into BaseResponseWrapper.EmptyEntity, so the callback gets no
        // payload fields and can only react to success or failure.
        GSonRequest<BaseResponseWrapper.EmptyEntity> activitysJsonRequest = new GSonRequest<BaseResponseWrapper.EmptyEntity>(com.android.volley.Request.Method.POST, url, BaseResponseWrapper.EmptyEntity.class, callback)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                RequestParamsWrapper requestParamsWrapper = new RequestParamsWrapper(context, request);
                Map<String, String> params = requestParamsWrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return  activitysJsonRequest;
    }


    /**
     * 小区活动的报名
     */
    public Request registerEstateActivity(final Context context, final EstateActivityRegisterRequestEntity request, GSonRequest.Callback<RidResponse> callback)
    {
        // This URL comes from AppConfig.ActivityUrls2, not from ActivityUrls like the other
        // methods here, so changing the activity URL group does not move the registration
        // endpoint.
        final String url = AppConfig.ActivityUrls2.registerUrl;

        // The registration reply is parsed as RidResponse, so the callback receives that type
        // rather than an empty entity.
        GSonRequest<RidResponse> activitysJsonRequest = new GSonRequest<RidResponse>(com.android.volley.Request.Method.POST, url, RidResponse.class, callback)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                RequestParamsWrapper requestParamsWrapper = new RequestParamsWrapper(context, request);
                Map<String, String> params = requestParamsWrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return  activitysJsonRequest;
    }

}

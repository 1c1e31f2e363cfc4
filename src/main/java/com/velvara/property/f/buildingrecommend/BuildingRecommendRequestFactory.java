/*
 * Builds Volley POST requests for the building-recommendation screens: the list, details, news,
 * opening info, the Hx view and history. Each method takes its endpoint from
 * AppConfig.BuildingRecommendUrls and returns a GSonRequest typed to the entity for that screen.
 * The request's getParams turns the request entity into form fields through RequestParamsWrapper,
 * using the value that valueAfterEquals gives for the URL. Details, news, open and Hx all send the
 * same BuildingRecommendDetailRequestEntity, so one entity can be reused for all four calls about
 * a building. The requests are only built here, and the caller has to queue them.
 */
package com.velvara.property.f.buildingrecommend;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.activities.building.BuildingRecommendHistoryActivity;
import com.velvara.property.activities.building.BuildingRecommendHxActivity;
import com.velvara.property.activities.building.BuildingRecommendListActivity;
import com.velvara.property.config.AppConfig;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.entities.BuildingRecommendDetailEntity;
import com.velvara.property.entities.BuildingRecommendHxEntity;
import com.velvara.property.entities.BuildingRecommendListEntity;
import com.velvara.property.entities.BuildingRecommendNewsEntity;
import com.velvara.property.entities.BuildingRecommendOpenEntity;
import com.velvara.property.entities.request.BuildingRecommendDetailRequestEntity;
import com.velvara.property.entities.request.BuildingRecommendHistoryEntity;
import com.velvara.property.entities.request.BuildingRecommendHistoryRequestEntity;
import com.velvara.property.entities.request.BuildingRecommendListRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

/**
 * 楼盘推荐Volley请求类
 */
public class BuildingRecommendRequestFactory extends BaseRequester
{
    /**
     * The list activity itself is passed in as the GSonRequest callback. For this to compile,
     * BuildingRecommendListActivity must implement the callback for
     * BuildingRecommendListListEntity, and the request keeps a reference to that activity until it
     * completes.
     */
    public Request requestBuildingRecommendList(final Context context, final BuildingRecommendListRequestEntity request,
                                                final BuildingRecommendListActivity activity)
    {
        final String url = AppConfig.BuildingRecommendUrls.listUrl;
        // The reply is parsed into the nested BuildingRecommendListListEntity rather than the
        // outer BuildingRecommendListEntity, so the callback's type argument has to be that nested
        // class.
        GSonRequest<BuildingRecommendListEntity.BuildingRecommendListListEntity> requestJsonRequest = new GSonRequest<BuildingRecommendListEntity.BuildingRecommendListListEntity>(com.android.volley.Request.Method.POST, url, BuildingRecommendListEntity.BuildingRecommendListListEntity.class, activity)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Context and request are read only inside getParams, so they are captured as
                // finals and stay referenced by the request until Volley builds the body.
                RequestParamsWrapper requestParamsWrapper = new RequestParamsWrapper(context, request);
                Map<String, String> params = requestParamsWrapper.getRequestParams(valueAfterEquals(url));
                // The full parameter map goes to the debug log each time getParams runs.
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return requestJsonRequest;
    }

    /**
     * Unlike the list, this method takes a plain callback rather than an activity, so any class
     * implementing the callback for BuildingRecommendDetailEntity can receive the reply.
     */
    public Request requestBuildingRecommendDetail(final Context context, final BuildingRecommendDetailRequestEntity request,
                                                  final GSonRequest.Callback<BuildingRecommendDetailEntity> callback)
    {
        final String url = AppConfig.BuildingRecommendUrls.detailUrl;
        GSonRequest<BuildingRecommendDetailEntity> requestJsonRequest = new GSonRequest<BuildingRecommendDetailEntity>(com.android.volley.Request.Method.POST, url, BuildingRecommendDetailEntity.class, callback)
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

        return requestJsonRequest;
    }

    /**
     * The news request reuses BuildingRecommendDetailRequestEntity. The same entity sent to the
     * detail URL produces a news request, and only the URL and the parsed response class differ.
     */
    public Request requestBuildingRecommendNews(final Context context, final BuildingRecommendDetailRequestEntity request,
                                                final GSonRequest.Callback<BuildingRecommendNewsEntity.BuildingRecommendNewsListEntity> callback)
    {
        final String url = AppConfig.BuildingRecommendUrls.newsUrl;
        // The reply is parsed into the nested BuildingRecommendNewsListEntity, which must match
        // the callback's type argument.
        GSonRequest<BuildingRecommendNewsEntity.BuildingRecommendNewsListEntity> requestJsonRequest = new GSonRequest<BuildingRecommendNewsEntity.BuildingRecommendNewsListEntity>(com.android.volley.Request.Method.POST, url, BuildingRecommendNewsEntity.BuildingRecommendNewsListEntity.class, callback)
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

        return requestJsonRequest;
    }

    /**
     * The opening-info request also sends BuildingRecommendDetailRequestEntity, and its reply is
     * parsed into the nested BuildingRecommendOpenListEntity.
     */
    public Request requestBuildingRecommendOpen(final Context context, final BuildingRecommendDetailRequestEntity request,
                                                final GSonRequest.Callback<BuildingRecommendOpenEntity.BuildingRecommendOpenListEntity> callback)
    {
        final String url = AppConfig.BuildingRecommendUrls.openUrl;
        GSonRequest<BuildingRecommendOpenEntity.BuildingRecommendOpenListEntity> requestJsonRequest = new GSonRequest<BuildingRecommendOpenEntity.BuildingRecommendOpenListEntity>(com.android.volley.Request.Method.POST, url, BuildingRecommendOpenEntity.BuildingRecommendOpenListEntity.class, callback)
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

        return requestJsonRequest;
    }

    /**
     * The Hx request sends the shared detail entity but, like the list, uses an activity as its
     * callback. BuildingRecommendHxActivity must therefore implement the callback for
     * BuildingRecommendHxListEntity.
     */
    public Request requestBuildingRecommendHx(final Context context, final BuildingRecommendDetailRequestEntity request,
                                              final BuildingRecommendHxActivity activity)
    {
        final String url = AppConfig.BuildingRecommendUrls.hxUrl;
        GSonRequest<BuildingRecommendHxEntity.BuildingRecommendHxListEntity> requestJsonRequest = new GSonRequest<BuildingRecommendHxEntity.BuildingRecommendHxListEntity>(com.android.volley.Request.Method.POST, url, BuildingRecommendHxEntity.BuildingRecommendHxListEntity.class, activity)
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

        return requestJsonRequest;
    }

    /**
     * History is the only method here with its own request entity,
     * BuildingRecommendHistoryRequestEntity. Its activity must implement the callback for
     * BuildingRecommendHistoryListEntity, which is imported from the request entity package.
     */
    public Request requestBuildingRecommendHistory(final Context context, final BuildingRecommendHistoryRequestEntity request,
                                                   final BuildingRecommendHistoryActivity activity)
    {
        final String url = AppConfig.BuildingRecommendUrls.historyUrl;
        GSonRequest<BuildingRecommendHistoryEntity.BuildingRecommendHistoryListEntity> requestJsonRequest = new GSonRequest<BuildingRecommendHistoryEntity.BuildingRecommendHistoryListEntity>(com.android.volley.Request.Method.POST, url, BuildingRecommendHistoryEntity.BuildingRecommendHistoryListEntity.class, activity)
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

        // As with every method here, the request is only returned and not enqueued, so the history
        // activity's callback runs only after the caller adds it to a queue.
        return requestJsonRequest;
    }

}

/*
 * Builds Volley POST requests for the butler module: the butler list, butler details, the service
 * comment list, posting a comment and replying to a comment. Each method reads its endpoint from
 * AppConfig.ButlerUrls and returns a GSonRequest typed to the callback's response class. The
 * request's getParams builds form fields through RequestParamsWrapper, using the value that
 * valueAfterEquals gives for the URL. All methods except the list also hand their request entity
 * to that wrapper. The caller must queue the returned request itself.
 */
package com.velvara.property.f.butler;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.config.AppConfig;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.entities.ButlerEntity;
import com.velvara.property.entities.CommentResponseEntity;
import com.velvara.property.entities.ConvenienceDetailResponseEntity;
import com.velvara.property.entities.request.ButlerCommentListRequestEntity;
import com.velvara.property.entities.request.ButlerCommentReplyRequestEntity;
import com.velvara.property.entities.request.ButlerCommentRequestEntity;
import com.velvara.property.entities.request.ButlerDetailEntity;
import com.velvara.property.entities.request.ButlerDetailRequstEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

/**
 * 管家模块的请求类
 */
public class ButlerRequestFactory extends BaseRequester
{

    /**
     * 管家列表
     */
    public Request requestButlerList(final Context context, GSonRequest.Callback<ButlerEntity.ButlerListEntity> callback)
    {
        final String url = AppConfig.ButlerUrls.listUrl;

        // The list reply is parsed into the nested ButlerEntity.ButlerListEntity, so the callback
        // must be typed to that nested class.
        GSonRequest<ButlerEntity.ButlerListEntity> plotJsonRequest =
                new GSonRequest<ButlerEntity.ButlerListEntity>(com.android.volley.Request.Method.POST, url, ButlerEntity.ButlerListEntity.class, callback)
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError
                    {
                        // The list request uses the wrapper constructor that takes only a context,
                        // so no request entity is supplied, and the parameters come only from the
                        // context and the URL value passed on the next line.
                        RequestParamsWrapper requestParamsWrapper = new RequestParamsWrapper(context);
                        Map<String, String> params = requestParamsWrapper.getRequestParams(valueAfterEquals(url));
                        Log.d("Request Params", params.toString());
                        return params;
                    }
                };
        return plotJsonRequest;
    }

    /**
     * 服务评论列表
     */
    public Request requestButlerCommentList(final Context context, final ButlerCommentListRequestEntity request, GSonRequest.Callback<ConvenienceDetailResponseEntity> callback)
    {
        final String url = AppConfig.ButlerUrls.commentListUrl;

        // The comment list reply is parsed into ConvenienceDetailResponseEntity, not a
        // butler-specific type, so the callback for this method must use that class.
        GSonRequest<ConvenienceDetailResponseEntity> activitysJsonRequest = new GSonRequest<ConvenienceDetailResponseEntity>(com.android.volley.Request.Method.POST, url, ConvenienceDetailResponseEntity.class, callback)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // The entity is captured as final and turned into parameters only when Volley
                // builds the body, so its fields at that moment are what gets sent.
                RequestParamsWrapper requestParamsWrapper = new RequestParamsWrapper(context, request);
                Map<String, String> params = requestParamsWrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return  activitysJsonRequest;
    }

    /**
     * 管家详情
     */
    public Request requestButlerDetail(final Context context, final ButlerDetailRequstEntity request, GSonRequest.Callback<ButlerDetailEntity> callback)
    {
        final String url = AppConfig.ButlerUrls.detailUrl;

        // Butler details are parsed into ButlerDetailEntity, which is imported from the request
        // entity package even though it describes the reply.
        GSonRequest<ButlerDetailEntity> activitysJsonRequest = new GSonRequest<ButlerDetailEntity>(com.android.volley.Request.Method.POST, url, ButlerDetailEntity.class, callback)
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
     * 管家评论
     */
    public Request postButlerComment(final Context context, final ButlerCommentRequestEntity request, GSonRequest.Callback<CommentResponseEntity> callback)
    {
        final String url = AppConfig.ButlerUrls.commentUrl;

        // Posting a comment returns a CommentResponseEntity to the callback, unlike the reply call
        // below, which receives a String.
        GSonRequest<CommentResponseEntity> activitysJsonRequest = new GSonRequest<CommentResponseEntity>(com.android.volley.Request.Method.POST, url, CommentResponseEntity.class, callback)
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
     * 回复评论
     */
    public Request postButlerCommentReply(final Context context, final ButlerCommentReplyRequestEntity request, GSonRequest.Callback<String> callback)
    {
        final String url = AppConfig.ButlerUrls.replyUrl;

        // The reply response is parsed with String.class, so the callback gets whatever
        // GSonRequest produces for that type rather than a structured entity.
        GSonRequest<String> activitysJsonRequest = new GSonRequest<String>(com.android.volley.Request.Method.POST, url, String.class, callback)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                RequestParamsWrapper requestParamsWrapper = new RequestParamsWrapper(context, request);
                Map<String, String> params = requestParamsWrapper.getRequestParams(valueAfterEquals(url));
                // Like every method here, the whole parameter map is written to the debug log each
                // time the body is built.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        // The request is only built and returned, so the reply is not sent until the caller adds
        // it to a request queue.
        return  activitysJsonRequest;
    }
}

/*
 * Groups request factories for the community notice and news screens: lookups for lists, details
 * and comment lists, posting and replying to comments, a new-notice check, a content detail and
 * the news type list. Every method follows one pattern. It reads an AppConfig endpoint, subclasses
 * GSonRequest with the response class the callback expects, and defers the parameter map to
 * getParams, which logs the map at debug level under the tag "Request Params" before returning it.
 * No method here reads or writes a field, so the calls are independent of one another and of their
 * order. getCommunityNewTypeList is the exception: it sends no entity and logs nothing.
 */
package com.velvara.property.bind;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CommentResponseEntity;
import com.velvara.property.entities.CommunityNewDetailCommentEntity.CommunityNewDetailCommentListEntity;
import com.velvara.property.entities.CommunityNewDetailEntity;
import com.velvara.property.entities.CommunityNewEntity.CommunityNewListEntity;
import com.velvara.property.entities.CommunityNewTypeEntity.CommunityNewTypeListEntity;
import com.velvara.property.entities.CommunityNoticeDetailEntity;
import com.velvara.property.entities.CommunityNoticeEntity.CommunityNoticeListEntity;
import com.velvara.property.entities.ContentDetailResponseEntity;
import com.velvara.property.entities.ConvenienceDetailResponseEntity;
import com.velvara.property.entities.IsNewNoticEntity;
import com.velvara.property.entities.request.CommunityNewCommentListRequestEnity;
import com.velvara.property.entities.request.CommunityNewDetailRequestEntity;
import com.velvara.property.entities.request.CommunityNewListRequestEntity;
import com.velvara.property.entities.request.CommunityNoticeCommentListRequestEnity;
import com.velvara.property.entities.request.CommunityNoticeDetailRequestEntity;
import com.velvara.property.entities.request.CommunityNoticeListRequestEntity;
import com.velvara.property.entities.request.CommunityNoticeReplyCommentRequestEntity;
import com.velvara.property.entities.request.CommunityNoticeSendCommentRequestEnity;
import com.velvara.property.entities.request.IsNewNoticRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

/**
 * Requests for community notices and news. Each method returns an unqueued POST whose body
 * RequestParamsWrapper builds from the context, the entity and valueAfterEquals(url).
 */
public class CommunityRequester extends BaseRequester {

    /**
     * Notice list lookup: posts the CommunityNoticeListRequestEntity to NOTICE_LIST and types the
     * callback's result as CommunityNoticeListEntity.
     */
    public Request getCommunityNoticeList(final Context context,
                                          final CommunityNoticeListRequestEntity request,
                                          GSonRequest.Callback<CommunityNoticeListEntity> callback) {
        // The anonymous subclass captures url without it being declared final, which compiles only
        // because url is never reassigned (effectively final, Java 8 or later); assigning url
        // again here, or in any method below written the same way, would break the build.
        String url = AppConfig.CommunityNoticeUrls.NOTICE_LIST;

        // The anonymous subclass keeps references to context, request and url, so the Context
        // passed in stays reachable for as long as this request object is held, including while it
        // sits in a queue.
        GSonRequest<CommunityNoticeListEntity> gsonrequest = new GSonRequest<CommunityNoticeListEntity>(
                Request.Method.POST,
                url,
                CommunityNoticeListEntity.class,
                callback
        ) {
            // Overrides Volley's Request.getParams, the standard hook for the form parameters of a
            // POST body.
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                // Made on each getParams call, so it reads the entity's fields as they stand when
                // the body is requested, not when this method returns.
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
                        request);
                // valueAfterEquals(url) only feeds the parameter wrapper. The request itself is sent to
                // url as given to the constructor.
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                // Prints every parameter to logcat at debug level; each method in this file that
                // logs uses this same tag.
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        // Returned unqueued: nothing in this method sends it, so the caller must add it to a
        // RequestQueue and may keep it in order to cancel it.
        return gsonrequest;
    }

    /**
     * News counterpart of getCommunityNoticeList: posts to NEW_LIST and expects a
     * CommunityNewListEntity, with the same deferred parameter building.
     */
    public Request getCommunityNewList(final Context context,
                                       final CommunityNewListRequestEntity request,
                                       GSonRequest.Callback<CommunityNewListEntity> callback) {
        String url = AppConfig.CommunityNewUrls.NEW_LIST;

        GSonRequest<CommunityNewListEntity> gsonrequest = new GSonRequest<CommunityNewListEntity>(
                Request.Method.POST,
                url,
                CommunityNewListEntity.class,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
                        request);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return gsonrequest;
    }

    /**
     * Detail lookup for one notice, sent to NOTICE_DETAIL and typed as
     * CommunityNoticeDetailEntity.
     */
    public Request getCommunityNoticeDetail(final Context context,
                                            final CommunityNoticeDetailRequestEntity request,
                                            GSonRequest.Callback<CommunityNoticeDetailEntity> callback) {
        String url = AppConfig.CommunityNoticeUrls.NOTICE_DETAIL;

        GSonRequest<CommunityNoticeDetailEntity> gsonrequest = new GSonRequest<CommunityNoticeDetailEntity>(
                Request.Method.POST,
                url,
                CommunityNoticeDetailEntity.class,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
                        request);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return gsonrequest;
    }

    /**
     * Detail lookup for one news item, sent to NEW_DETAIL and typed as CommunityNewDetailEntity.
     */
    public Request getCommunityNewDetail(final Context context,
                                         final CommunityNewDetailRequestEntity request,
                                         GSonRequest.Callback<CommunityNewDetailEntity> callback) {
        String url = AppConfig.CommunityNewUrls.NEW_DETAIL;

        GSonRequest<CommunityNewDetailEntity> gsonrequest = new GSonRequest<CommunityNewDetailEntity>(
                Request.Method.POST,
                url,
                CommunityNewDetailEntity.class,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
                        request);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return gsonrequest;
    }

    /**
     * Posts to NOTICE_COMMENT_LIST but declares ConvenienceDetailResponseEntity as the response
     * class, so callers receive that type rather than a notice-specific comment list.
     */
    public Request getCommunityNoticeCommentList(final Context context,
                                                 final CommunityNoticeCommentListRequestEnity request,
                                                 GSonRequest.Callback<ConvenienceDetailResponseEntity> callback) {

        String url = AppConfig.CommunityNoticeUrls.NOTICE_COMMENT_LIST;

        GSonRequest<ConvenienceDetailResponseEntity> gsonrequest = new GSonRequest<ConvenienceDetailResponseEntity>(
                Request.Method.POST,
                url,
                ConvenienceDetailResponseEntity.class,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
                        request);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return gsonrequest;
    }

    /**
     * Comment list for a news item from NEW_COMMENT_LIST, typed as the nested
     * CommunityNewDetailCommentListEntity.
     */
    public Request getCommunityNewCommentList(final Context context,
                                              final CommunityNewCommentListRequestEnity request,
                                              GSonRequest.Callback<CommunityNewDetailCommentListEntity> callback) {

        String url = AppConfig.CommunityNewUrls.NEW_COMMENT_LIST;

        GSonRequest<CommunityNewDetailCommentListEntity> gsonrequest = new GSonRequest<CommunityNewDetailCommentListEntity>(
                Request.Method.POST,
                url,
                CommunityNewDetailCommentListEntity.class,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
                        request);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return gsonrequest;
    }

    /**
     * Sends a new comment on a notice to SEND_NOTICE_COMMENT and expects a CommentResponseEntity
     * back.
     */
    public Request sendCommunityNoticeComment(final Context context,
                                              final CommunityNoticeSendCommentRequestEnity request,
                                              GSonRequest.Callback<CommentResponseEntity> callback) {
        String url = AppConfig.CommunityNoticeUrls.SEND_NOTICE_COMMENT;

        GSonRequest<CommentResponseEntity> gsonrequest = new GSonRequest<CommentResponseEntity>(
                Request.Method.POST,
                url,
                CommentResponseEntity.class,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
                        request);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return gsonrequest;
    }

    /**
     * Reply to a notice comment; String.class is the declared response class, so the callback is
     * typed String rather than an entity class.
     */
    public Request replyCommunityNoticeComment(final Context context,
                                               final CommunityNoticeReplyCommentRequestEntity request,
                                               GSonRequest.Callback<String> callback) {
        String url = AppConfig.CommunityNoticeUrls.REPLY_NOTICE_COMMENT;

        GSonRequest<String> gsonrequest = new GSonRequest<String>(
                Request.Method.POST,
                url,
                String.class,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
                        request);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return gsonrequest;
    }


    /**
     * Posts an IsNewNoticRequestEntity to IS_NEW_NOTICE and types the reply as IsNewNoticEntity.
     */
    public Request checkIsNewNotice(final Context context,
                                    final IsNewNoticRequestEntity request,
                                    GSonRequest.Callback<IsNewNoticEntity> callback) {
        String url = AppConfig.CommunityNoticeUrls.IS_NEW_NOTICE;

        GSonRequest<IsNewNoticEntity> gsonrequest = new GSonRequest<IsNewNoticEntity>(
                Request.Method.POST,
                url,
                IsNewNoticEntity.class,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
                        request);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return gsonrequest;
    }



    /**
     * Posts a CommunityNoticeSendCommentRequestEnity and declares ContentDetailResponseEntity as
     * the response class, so callers build the same entity they would for
     * sendCommunityNoticeComment.
     */
    public Request getContentDetail(final Context context,
                                    final CommunityNoticeSendCommentRequestEnity request,
                                    GSonRequest.Callback<ContentDetailResponseEntity> callback) {
        // Taken from CommunityNewUrls, not CommunityNoticeUrls, even though the entity type is the
        // notice one.
        String url = AppConfig.CommunityNewUrls.SEND_NEW_COMMENT;

        GSonRequest<ContentDetailResponseEntity> gsonrequest = new GSonRequest<ContentDetailResponseEntity>(
                Request.Method.POST,
                url,
                ContentDetailResponseEntity.class,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
                        request);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return gsonrequest;
    }

    /**
     * Takes no request entity: the wrapper is built from the context alone and is still given
     * valueAfterEquals(url), so the body holds only what the wrapper derives from those two.
     */
    public Request getCommunityNewTypeList(final Context context,
                                           GSonRequest.Callback<CommunityNewTypeListEntity> callback) {
        String url = AppConfig.CommunityNewUrls.NEW_TYPE_LIST;

        GSonRequest<CommunityNewTypeListEntity> gsonrequest = new GSonRequest<CommunityNewTypeListEntity>(
                Request.Method.POST,
                url,
                CommunityNewTypeListEntity.class,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                // Returned without logging, unlike every other method in this file.
                return params;
            }
        };

        return gsonrequest;
    }

}

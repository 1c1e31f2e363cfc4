/*
 * Builds Volley POST requests for message listing, unread messages, clearing unread state and user
 * search, all against AppConfig.MessageUrls. Each method returns an anonymous GSonRequest whose
 * overridden getParams creates a RequestParamsWrapper from the captured context, plus a request
 * entity where one is passed. The wrapper is keyed with valueAfterEquals(url) at the moment Volley
 * builds the body. Replies are parsed into the named entity class and delivered through either a
 * Listener and ErrorListener pair or a GSonRequest.Callback. The caller still has to add each
 * returned Request to a queue.
 */
package com.velvara.property.api.message;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.FriendSearchResponse;
import com.velvara.property.entities.MessageDetailsEntity;
import com.velvara.property.entities.UnReadMessageResponseEntity;
import com.velvara.property.entities.request.ClearUnreadMessageRequestEntity;
import com.velvara.property.entities.request.MessageListRequestEntity;
import com.velvara.property.entities.request.SearchUserListEntity;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class MessageApi extends BaseRequester{




    /**
     * The entity is read only when getParams runs, so values set on it after this call but before
     * the request is sent are the ones posted.
     */
    public Request getMessageList(final Context context, final MessageListRequestEntity entity, Response.Listener<MessageDetailsEntity> listener, Response.ErrorListener errorListener) {
        final String url = AppConfig.MessageUrls.messageList;
        return new GSonRequest<MessageDetailsEntity>(Request.Method.POST,
                url, MessageDetailsEntity.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<MessageListRequestEntity>
                        (context,entity).getRequestParams(valueAfterEquals(url));
            }

        };
    }

    /**
     * Takes no entity: the body comes from the context and URL key alone, and the parsed
     * UnReadMessageResponseEntity arrives through a single Callback.
     */
    public Request getUnreadMessages(final Context context, GSonRequest.Callback<UnReadMessageResponseEntity> callback){
        final String url = AppConfig.MessageUrls.unreadMessages;
        return new GSonRequest<UnReadMessageResponseEntity>(Request.Method.POST,
                url, UnReadMessageResponseEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>
                        (context).getRequestParams(valueAfterEquals(url));
            }

        };
    }

    /**
     * Posts the ClearUnreadMessageRequestEntity and parses the reply into
     * BaseResponseWrapper.EmptyEntity, which is what the callback receives on success.
     */
    public Request clearUnreadMessages(final Context context, final ClearUnreadMessageRequestEntity entity, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback){
        final String url = AppConfig.MessageUrls.clearUnreadMessages;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,
                url, BaseResponseWrapper.EmptyEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<ClearUnreadMessageRequestEntity>
                        (context,entity).getRequestParams(valueAfterEquals(url));
            }

        };
    }

    /**
     * Follows the same pattern as getMessageList with a SearchUserListEntity. The reply is parsed
     * into FriendSearchResponse, and failures go to the separate ErrorListener.
     */
    public Request searchUsers(final Context context, final SearchUserListEntity entity, Response.Listener<FriendSearchResponse> listener, Response.ErrorListener errorListener){
        final String url = AppConfig.MessageUrls.searchUsers;
        return new GSonRequest<FriendSearchResponse>(Request.Method.POST,
                url, FriendSearchResponse.class, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<SearchUserListEntity>
                        (context,entity).getRequestParams(valueAfterEquals(url));
            }

        };
    }

}

/*
 * Builds Volley POST requests for the attention endpoints. Each method reads a URL from
 * AppConfig.CommunityBindUrls and returns an anonymous GSonRequest that parses the reply into the
 * given entity class and reports to a GSonRequest.Callback. Nothing is sent here; the caller must
 * add the returned Request to a queue.
 */
package com.velvara.property.api.account;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.AdvertisementEntity;
import com.velvara.property.entities.AttentionFriendEntity;
import com.velvara.property.entities.request.CancelAttentionRequestEntity;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class AttentionApi extends BaseRequester {

    public Request getAdvertisement(final Context context, GSonRequest.Callback<AdvertisementEntity> callback) {
        final String url = AppConfig.CommunityBindUrls.advertisement;
        return new GSonRequest<AdvertisementEntity>(Request.Method.POST,
                url, AdvertisementEntity.class, callback) {
            // Volley calls getParams only when it builds the POST body at dispatch time, so the
            // RequestParamsWrapper is created then from the captured context. The key passed to
            // getRequestParams is valueAfterEquals applied to the same URL the request is posted
            // to.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>
                        (context).getRequestParams(valueAfterEquals(url));
            }

        };
    }

    public Request getAttentionFriends(final Context context, GSonRequest.Callback<AttentionFriendEntity> callback) {
        final String url = AppConfig.CommunityBindUrls.attentionFriends;
        return new GSonRequest<AttentionFriendEntity>(Request.Method.POST,
                url, AttentionFriendEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>
                        (context).getRequestParams(valueAfterEquals(url));
            }

        };
    }

    public Request cancelAttention(final Context context, final CancelAttentionRequestEntity entity,
                                            GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        final String url = AppConfig.CommunityBindUrls.cancelAttention;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,
                url, BaseResponseWrapper.EmptyEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Unlike the two methods above, this one also hands the entity to the wrapper.
                // Because the wrapper is built inside getParams, the entity's fields are read at
                // dispatch, not when cancelAttention returns.
                return new RequestParamsWrapper<>
                        (context,entity).getRequestParams(valueAfterEquals(url));
            }
        };
    }
}

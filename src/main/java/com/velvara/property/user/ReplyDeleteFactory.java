/*
 * Builds an unsent Volley POST that deletes a reply, using a DeleteRequestEntity turned into form
 * fields by RequestParamsWrapper at send time. It matches TopicDeleteFactory except for the URL,
 * taken from AppConfig.CommunityBindUrls.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.request.DeleteRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class ReplyDeleteFactory extends BaseRequester {
    public Request<?> deleteReply(final Context context, final DeleteRequestEntity parameters, GSonRequest.Callback<Object> callback) {

        final String url = AppConfig.CommunityBindUrls.deleteReplyUrl;
        // null takes the place of a response class and the callback is typed to Object, so no
        // reply entity is named here.
        GSonRequest<Object> gSonRequest = new GSonRequest<Object>(Request.Method.POST, url, null, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return gSonRequest;
    }
}

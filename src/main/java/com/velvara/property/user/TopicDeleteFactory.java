/*
 * Builds an unsent Volley POST that deletes a topic, using a DeleteRequestEntity turned into form
 * fields by RequestParamsWrapper when Volley sends it. The URL comes from
 * AppConfig.CommunityBindUrls rather than UserUrls.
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

public class TopicDeleteFactory extends BaseRequester {
    public Request<?> deleteTopic(final Context context, final DeleteRequestEntity parameters, GSonRequest.Callback<Object> callback) {

        final String url = AppConfig.CommunityBindUrls.deleteTopicUrl;
        // null stands where a response class would go and the callback is typed to Object, so no
        // reply entity is named for this call.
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

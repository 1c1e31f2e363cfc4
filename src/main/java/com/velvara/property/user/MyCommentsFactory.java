/*
 * Builds an unsent Volley POST that lists a user's comments from a UserInfoListRequestEntity,
 * reading the reply as MyCommentsResponseEntity. The form fields are produced by
 * RequestParamsWrapper inside getParams, which Volley calls when it sends the request. The same
 * request entity type also drives UserCircleListFactory and UserCircleFragmentFactory.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.MyCommentsResponseEntity;
import com.velvara.property.entities.request.UserInfoListRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class MyCommentsFactory extends BaseRequester {

    public Request<?> getMyComments(final Context context, final UserInfoListRequestEntity parameters,
                                    GSonRequest.Callback<MyCommentsResponseEntity> callback) {

        Class clazz = MyCommentsResponseEntity.class;
        final String url = AppConfig.CommunityBindUrls.myCommentsUrl;
        GSonRequest<MyCommentsResponseEntity> request = new GSonRequest<MyCommentsResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read at send time rather than at construction, so any change to parameters
                // before the queue dispatches the request is what gets posted.
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }
}

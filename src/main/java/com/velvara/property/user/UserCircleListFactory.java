/*
 * Builds an unsent Volley POST that lists circle items for one user from a
 * UserInfoListRequestEntity and reads the reply as CircleListEntity. The URL comes from
 * AppConfig.CommunityBindUrls, unlike CircleFactory.getUserCircleList, which reads the same
 * response class from a UserUrls endpoint.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CircleListEntity;
import com.velvara.property.entities.request.UserInfoListRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class UserCircleListFactory extends BaseRequester {

    public Request<?> getCircleListForUser(final Context context, final UserInfoListRequestEntity parameters,
                                             GSonRequest.Callback<CircleListEntity> callback) {

        Class clazz = CircleListEntity.class;
        final String url = AppConfig.CommunityBindUrls.circleListForUserUrl;
        GSonRequest<CircleListEntity> request = new GSonRequest<CircleListEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when building the body, so the captured context and entity are
                // read at send time and stay referenced by the request until then.
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }
}

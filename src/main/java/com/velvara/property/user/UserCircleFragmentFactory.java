/*
 * Builds an unsent Volley POST that fetches a user's circle items from a UserInfoListRequestEntity
 * and reads the reply as CircleFragmentResponseEntity. The form fields are produced through
 * RequestParamsWrapper inside getParams, which Volley calls when it sends the request.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CircleFragmentResponseEntity;
import com.velvara.property.entities.request.UserInfoListRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class UserCircleFragmentFactory extends BaseRequester {


    public Request<?> getCircleFragmentsForUser(final Context context, final UserInfoListRequestEntity parameters,
                                              GSonRequest.Callback<CircleFragmentResponseEntity> callback) {

        Class clazz = CircleFragmentResponseEntity.class;
        // CircleFactory.getUserCircleList posts to this same URL but sends a UserListRequestEntity
        // and reads CircleListEntity, so the input entity and response class alone tell the two
        // calls apart.
        final String url = AppConfig.UserUrls.userCircleListUrl;
        GSonRequest<CircleFragmentResponseEntity> request = new GSonRequest<CircleFragmentResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }

}

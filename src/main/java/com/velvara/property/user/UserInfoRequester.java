/*
 * Builds the unqueued POST to AppConfig.UserUrls.USER_INFO, whose reply is typed UserInfoEntity;
 * each time getParams runs, it builds the body from the captured context, the entity and
 * valueAfterEquals(url), and logs it at debug level.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.UserInfoRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class UserInfoRequester extends BaseRequester {

    public Request getUserInfo(final Context context, final UserInfoRequestEntity request,
                               GSonRequest.Callback<UserInfoEntity> callback) {
        String url = AppConfig.UserUrls.USER_INFO;

        // Returned straight from the constructor expression; url is captured as effectively final,
        // so reassigning it above would break compilation.
        return new GSonRequest<UserInfoEntity>(
                Request.Method.POST,
                url,
                UserInfoEntity.class,
                callback
        ) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }
}

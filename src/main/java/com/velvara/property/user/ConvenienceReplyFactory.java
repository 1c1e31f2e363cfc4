/*
 * Builds an unsent Volley POST that submits a reply from a ConvenienceReplyRequestEntity and reads
 * the answer as ContentDetailResponseEntity. The getParams override turns the captured entity into
 * form fields through RequestParamsWrapper only when Volley sends the request, so the entity is
 * read at send time. CircleFactory.postConvenienceReply builds the same request.
 */
package com.velvara.property.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.ContentDetailResponseEntity;
import com.velvara.property.entities.request.ConvenienceReplyRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class ConvenienceReplyFactory extends BaseRequester {

    public Request<?> postConvenienceReply(final Context context, final ConvenienceReplyRequestEntity parameters,
                                           GSonRequest.Callback<ContentDetailResponseEntity> callback) {

        Class clazz = ContentDetailResponseEntity.class;
        final String url = AppConfig.UserUrls.convenienceReplyUrl;
        GSonRequest<ContentDetailResponseEntity> request = new GSonRequest<ContentDetailResponseEntity>(
                Request.Method.POST, url, clazz, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper(context, parameters)
                        .getRequestParams(valueAfterEquals(url));
                // Logs at debug level, while the otherwise identical
                // CircleFactory.postConvenienceReply logs at info level.
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        return request;
    }
}

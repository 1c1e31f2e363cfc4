/*
 * Prepares the POST request that submits a reply in the convenience section, with the callback
 * typed as ContentDetailResponseEntity, the same type ConvenienceSendApi uses. The caller queues
 * the returned Request; the form is built only when Volley calls getParams.
 */
package com.velvara.property.api.convenience;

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

public class ConvenienceReplyApi extends BaseRequester {
	public Request requestConvenienceReply(final Context context, final ConvenienceReplyRequestEntity entity, GSonRequest.Callback<ContentDetailResponseEntity> callback) {
		final Class<ContentDetailResponseEntity> clazz = ContentDetailResponseEntity.class;
		// Captured by the anonymous subclass, so it must be final; it also feeds valueAfterEquals
		// below.
		final String url = AppConfig.ConvenienceUrls.convenienceReplyUrl;
		return new GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Fields come from the reply entity as it stands when Volley builds the body, so
				// it should not be changed after the request is queued.
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
	}
}

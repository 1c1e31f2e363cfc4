/*
 * Prepares the POST request that sends new convenience content, with the callback typed as
 * ContentDetailResponseEntity, as in ConvenienceReplyApi. Only construction happens here; the
 * caller queues the request, and getParams assembles the form later from the context and entity.
 */
package com.velvara.property.api.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.ContentDetailResponseEntity;
import com.velvara.property.entities.request.ConvenienceSendRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class ConvenienceSendApi extends BaseRequester {
	public Request requestConvenienceSend(final Context context, final ConvenienceSendRequestEntity entity, GSonRequest.Callback<ContentDetailResponseEntity> callback) {
		final Class<ContentDetailResponseEntity> clazz = ContentDetailResponseEntity.class;
		// Final so it can be read from getParams; the same value selects the endpoint and the
		// valueAfterEquals argument.
		final String url = AppConfig.ConvenienceUrls.convenienceSendUrl;
		return new GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Evaluated lazily, so edits to entity before dispatch are picked up.
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
	}
}

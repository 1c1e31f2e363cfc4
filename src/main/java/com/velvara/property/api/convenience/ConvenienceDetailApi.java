/*
 * Constructs the POST request that fetches one convenience detail record for the caller's
 * callback, typed as ConvenienceDetailResponseEntity. Nothing is sent here: the caller queues the
 * returned Request.
 */
package com.velvara.property.api.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.ConvenienceDetailResponseEntity;
import com.velvara.property.entities.request.ConvenienceDetailRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class ConvenienceDetailApi extends BaseRequester {
	public Request requestConvenienceDetail(final Context context, final ConvenienceDetailRequestEntity entity,
			GSonRequest.Callback<ConvenienceDetailResponseEntity> callback) {

		final Class<ConvenienceDetailResponseEntity> clazz = ConvenienceDetailResponseEntity.class;
		final String url = AppConfig.ConvenienceUrls.convenienceDetailUrl;
		// The same clazz and url feed the constructor here and the parameter building below.
		return new GSonRequest<ConvenienceDetailResponseEntity>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Built on demand by Volley, so a change made to entity after this method returns
				// but before dispatch ends up in the sent form.
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
	}
}

/*
 * Produces the POST request for a single convenience message's detail, pairing
 * ConvenienceDetailMsgRequestEntity input with a ConvenienceMessageDetailResponseEntity result.
 * The method only creates the request; queueing it is left to the caller, and the form fields are
 * produced lazily when Volley builds the body.
 */
package com.velvara.property.api.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.ConvenienceMessageDetailResponseEntity;
import com.velvara.property.entities.request.ConvenienceDetailMsgRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class ConvenienceMessageDetailApi extends BaseRequester {
	public Request requestConvenienceMessageDetail(final Context context, final ConvenienceDetailMsgRequestEntity entity,
			GSonRequest.Callback<ConvenienceMessageDetailResponseEntity> callback) {

		final Class<ConvenienceMessageDetailResponseEntity> clazz = ConvenienceMessageDetailResponseEntity.class;
		// Final so the anonymous subclass can read it, and reused for valueAfterEquals so the
		// parameters match this endpoint.
		final String url = AppConfig.ConvenienceUrls.convenienceMessageDetailUrl;
		return new GSonRequest<ConvenienceMessageDetailResponseEntity>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Merges the context, the entity and the value from valueAfterEquals(url) into one
				// map; it runs again each time Volley rebuilds the body, creating a fresh wrapper
				// each call.
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};

	}
}

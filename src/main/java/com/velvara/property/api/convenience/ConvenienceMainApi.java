/*
 * Creates the POST request for the main convenience listing, sending fields from
 * ConvenienceMainRequestEntity and typing the callback's result as ConvenienceResponseEntity. The
 * request is returned unqueued, and its parameters are computed only when Volley asks getParams
 * for the body.
 */
package com.velvara.property.api.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.ConvenienceResponseEntity;
import com.velvara.property.entities.request.ConvenienceMainRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class ConvenienceMainApi extends BaseRequester {
	public Request requestConvenienceMain(final Context context, final ConvenienceMainRequestEntity entity,
			GSonRequest.Callback<ConvenienceResponseEntity> callback) {

		final Class<ConvenienceResponseEntity> clazz = ConvenienceResponseEntity.class;
		// Final because the anonymous getParams captures it; using one variable for both the
		// endpoint and valueAfterEquals keeps them in step.
		final String url = AppConfig.ConvenienceUrls.convenienceMainUrl;
		return new GSonRequest<ConvenienceResponseEntity>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The entity is read at dispatch time, not when requestConvenienceMain is called.
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
	}
}

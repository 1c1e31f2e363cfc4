/*
 * Builds the POST request for the list of convenience filter types, with a
 * ConvenienceFilterTypeResponseEntity result. It takes no request entity, so the form holds only
 * what RequestParamsWrapper derives from the context and the url value. The caller must queue the
 * returned Request.
 */
package com.velvara.property.api.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.ConvenienceFilterTypeResponseEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class ConvenienceFilterTypeApi extends BaseRequester {
	public Request requestConvenienceFilterTypes(final Context context,  GSonRequest.Callback<ConvenienceFilterTypeResponseEntity> callback) {

		final Class<ConvenienceFilterTypeResponseEntity> clazz = ConvenienceFilterTypeResponseEntity.class;
		// Final so the anonymous getParams can capture it, and passed to valueAfterEquals so the
		// parameters match this endpoint.
		final String url = AppConfig.ConvenienceUrls.convenienceFilterTypesUrl;
		return new GSonRequest<ConvenienceFilterTypeResponseEntity>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Uses the context-only wrapper constructor, unlike the entity-based calls in the
				// other convenience APIs.
				Map<String, String> params = new RequestParamsWrapper(context).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};

	}
}

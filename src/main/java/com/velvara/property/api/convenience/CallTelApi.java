/*
 * Builds, but does not send, a Volley POST to the convenience call-phone endpoint; the caller must
 * add the returned Request to a queue, and Volley calls getParams only when it assembles the form
 * body, so the parameters come from the context and entity at that moment.
 */
package com.velvara.property.api.convenience;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.request.CallTelRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class CallTelApi extends BaseRequester {
	public Request requestCallTel(final Context context, final CallTelRequestEntity entity, final GSonRequest.Callback<Object> callback) {
		// Declared final so the anonymous getParams can capture it; the same string serves as the
		// endpoint and as the valueAfterEquals argument, so the two always agree.
		final String url = AppConfig.ConvenienceUrls.callTelUrl;
		// Passes null where the sibling APIs pass a response class, and the callback is typed
		// Object.
		return new GSonRequest<Object>(Request.Method.POST, url, null, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				// Logged at info level under its own tag, while the other APIs here log at debug
				// level.
				Log.i("Request Params   电话", params.toString());
				return params;
			}
		};
	}
}

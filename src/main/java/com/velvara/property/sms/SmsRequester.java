/*
 * Builds the unqueued POST to AppConfig.SmsUrls.SMS_VALIDATOR. Its getParams builds the body from
 * the captured context, the SmsValidatorRequestEntity and valueAfterEquals(url1), then logs it at
 * info level; null is passed in the response-class position, so the callback is typed Object.
 */
package com.velvara.property.sms;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.request.SmsValidatorRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class SmsRequester extends BaseRequester {

	public Request requestSmsValidator(final Context context,
			final SmsValidatorRequestEntity entity, GSonRequest.Callback<Object> callback) {
		String url = AppConfig.SmsUrls.SMS_VALIDATOR;

		// Final copy of url for the anonymous subclass to capture.
		final String url1 = url;
		GSonRequest request = new GSonRequest<Object>(Request.Method.POST, url,
				null, callback) {

			@Override
			protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
				RequestParamsWrapper wrapper = new RequestParamsWrapper(context, entity);
				Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url1));
				Log.i("获取验证码", params.toString());
				return params;
			}

		};

		return request;
	}
}

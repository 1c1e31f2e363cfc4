/*
 * Builds, but does not send, a Volley POST request to the configured open-door URL. The reply is
 * parsed into OpenDoorEntity and handed to the given callback. The caller must add the returned
 * Request to a queue.
 */
package com.velvara.property.api.opendoor;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.OpenDoorEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

/**
 * 打开门禁请求
 */
public class OpenDoorApi extends BaseRequester {
	
	public Request openDoor(final Context context, final GSonRequest.Callback<OpenDoorEntity> callback) {
		final String url = AppConfig.DoorApiUrls.openDoorUrl;
		GSonRequest<OpenDoorEntity> request = new GSonRequest<OpenDoorEntity>(Request.Method.POST, url, OpenDoorEntity.class, callback) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Only the context is wrapped, so no request entity is involved. The map is built
				// when Volley asks for the body, not when openDoor runs.
				Map<String, String> params = new RequestParamsWrapper<Object>(context).getRequestParams(valueAfterEquals(url));
				return params;
			}
		};
		
		return request;
	}
}

/*
 * Creates an unsent Volley POST request for the owner-information list. The request entity and the
 * context go through RequestParamsWrapper to become form parameters, and the reply is parsed into
 * OwnersInfoListEntity for the callback.
 */
package com.velvara.property.api.owners;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.request.OwnersInfoListEntity;
import com.velvara.property.entities.request.OwnersInfoListRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

/***
 * 户主信息API
 *
 */
public class OwnersInfoApi extends BaseRequester {
	
	/***
	 * 获取列表
	 * @param context
	 * @param requestEntity
	 * @param callback
	 * @return
	 */
	public Request getOwnersInfoList(final Context context, final OwnersInfoListRequestEntity requestEntity,
			final GSonRequest.Callback<OwnersInfoListEntity> callback) {
		
		// url is final because the anonymous request subclass below reads it again inside
		// getParams.
		final String url = AppConfig.OwnersApiUrls.ownersInfoListUrl;
		
		GSonRequest<OwnersInfoListEntity> request = new GSonRequest<OwnersInfoListEntity>(
				Request.Method.POST, url, OwnersInfoListEntity.class, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// This runs when Volley builds the body, so requestEntity is read as it stands at
				// send time, not as it was when getOwnersInfoList was called.
				Map<String, String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
				return params;
			}
		};
		
		return request;
	}
}

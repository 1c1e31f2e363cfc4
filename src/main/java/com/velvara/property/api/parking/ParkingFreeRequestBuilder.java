/*
 * Builds an unsent Volley POST to the parking-free URL. The ParkingFreeRequest and the context
 * become form parameters through RequestParamsWrapper, and the reply is parsed into
 * ParkingFreeResponse and delivered to the callback. The caller must enqueue the returned Request.
 */
package com.velvara.property.api.parking;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.ParkingFreeResponse;
import com.velvara.property.entities.request.ParkingFreeRequest;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

/**
 * Parking Free Api
 */
public class ParkingFreeRequestBuilder extends BaseRequester {
	
	public Request getParkingFree(final Context context, final ParkingFreeRequest requestEntity, final GSonRequest.Callback<ParkingFreeResponse> callback) {
		final String url = AppConfig.ParkingApiUrls.parkingFreeUrl;
		
		GSonRequest<ParkingFreeResponse> request = new GSonRequest<ParkingFreeResponse>(Request.Method.POST, url, ParkingFreeResponse.class, callback)  {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// A new wrapper is created on every getParams call, so the parameters are rebuilt
				// each time Volley asks for them.
				Map<String,String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
				
				Log.d("Request Params", params.toString());
				return params;
			}
		};
		
		return request;
	}
}

/*
 * Builds four unsent Volley POST requests for rental listings: publishing a listing, loading the
 * rental-center page, loading one listing by rid, and loading recommended houses. Each anonymous
 * GSonRequest overrides getParams, so RequestParamsWrapper turns the context, plus a request
 * entity where one is given, into form parameters when Volley builds the body. The nested
 * RentalRidEntity carries the rid out and is also the class the detail reply is parsed into.
 */
package com.velvara.property.api.rentalcenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.activities.rentalcenter.RentalCenterInfo;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.HouseRecommendListEntity;
import com.velvara.property.entities.request.HouseRecommendRequestEntity;
import com.velvara.property.entities.request.RentalCenterReleaseRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class RentalCenterApi extends BaseRequester {
	/***
	 * 增加租房信息
	 * @param context
	 * @param requestEntity
	 * @param callback
	 * @return
	 */
	public Request releaseRentalCenter(final Context context, final RentalCenterReleaseRequestEntity requestEntity,
			final GSonRequest.Callback<RentalCenterReleaseRequestEntity> callback) {
		final String url = AppConfig.RentalApiUrls.releaseRentalUrl;
		
		// The reply is parsed into the same RentalCenterReleaseRequestEntity class that supplied
		// the sent values, so the callback receives that type back.
		GSonRequest <RentalCenterReleaseRequestEntity> request = new GSonRequest<RentalCenterReleaseRequestEntity>(Request.Method.POST, url, RentalCenterReleaseRequestEntity.class, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
		return request;
	}
	
	/***
	 * 加载房源中心页面信息
	 * @param context
	 * @param callback
	 * @return
	 */
	public Request getRentalCenterInfo(final Context context, final GSonRequest.Callback<RentalCenterInfo> callback) {
		// The URL comes from AppConfig's rental group like the other three. It is final because
		// getParams reads it later.
		final String url = AppConfig.RentalApiUrls.rentalCenterInfoUrl;
		
		GSonRequest<RentalCenterInfo> request = new GSonRequest<RentalCenterInfo>(Request.Method.POST, url, RentalCenterInfo.class, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// There is no request entity here, so only what the wrapper derives from the
				// context is sent.
				Map<String,String> params = new RequestParamsWrapper<Object>(context).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
		
		return request;
	}
	
	/***
	 * 获取房源详情
	 * @param context
	 * @param requestEntity
	 * @param callback
	 * @return
	 */
	public Request getRentalDetailByRid(final Context context, final RentalRidEntity requestEntity, final GSonRequest.Callback<RentalRidEntity> callback) {
		final String url = AppConfig.RentalApiUrls.rentalDetailUrl;
		
		// RentalRidEntity is both the source of the sent rid and the class the reply is parsed
		// into.
		GSonRequest<RentalRidEntity> request = new GSonRequest<RentalRidEntity>(Request.Method.POST, url, RentalRidEntity.class, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
		
		return request;
	}
	
	/***
	 * 加载首页推荐房源
	 * @param context
	 * @param requestEntity
	 * @param callback
	 * @return
	 */
	public Request getHouseRecommendList(final Context context, final HouseRecommendRequestEntity requestEntity,
			final GSonRequest.Callback<HouseRecommendListEntity> callback) {
		
		final String url = AppConfig.RentalApiUrls.houseRecommendUrl;
		GSonRequest<HouseRecommendListEntity> request = new GSonRequest<HouseRecommendListEntity>(Request.Method.POST, url, HouseRecommendListEntity.class, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Unlike the other three rental methods, this one does not log its parameters.
				Map<String,String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
				return params;
			}
		};
		
		return request;
	}
	
	/**
	 * The class is static and nested, so it can be created without a RentalCenterApi instance. rid
	 * stays null until setRid is called.
	 */
	public static class RentalRidEntity {
		private String rid;

		public void setRid(String rid) {
			this.rid = rid;
		} 

		public String getRid() {
			return rid;
		}
	}
}

/*
 * Builds Volley POST requests that bind a user to a community or a property, and that look up
 * buildings, rooms and the owner of a house. Each method takes its endpoint from AppConfig, wraps
 * it in an anonymous GSonRequest subclass and returns it unqueued, so the caller must add it to a
 * request queue. The parameter map is built inside the getParams override rather than up front: a
 * RequestParamsWrapper is made from the captured context and entity, then given
 * valueAfterEquals(url). The binding calls report through a GSonRequest.Callback, while the three
 * lookups take separate Volley success and error listeners.
 */
package com.velvara.property.bind;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.OwnerResponse;
import com.velvara.property.entities.PosBuildInfoResponse;
import com.velvara.property.entities.ResultEntity;
import com.velvara.property.entities.RoomResponse;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.CommunityCerBoundRequestEntity;
import com.velvara.property.entities.request.CommunityCodeBoundRequestEntity;
import com.velvara.property.entities.request.HouseIdRequest;
import com.velvara.property.entities.request.PosBuildInfoRequest;
import com.velvara.property.entities.request.SmsBindRequest;
import com.velvara.property.entities.request.UnOnweBindRequest;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class BindRequester extends BaseRequester {

	/**
	 * Certificate binding declares ResultEntity as the response type, unlike the other two bind
	 * calls, which expect UserInfoEntity.
	 */
	public Request bindCommunityCer(final Context context,
			final CommunityCerBoundRequestEntity request, GSonRequest.Callback<ResultEntity> callback) {
		// Final so the anonymous subclass can read it in getParams; the same string is both the
		// target passed to the constructor and the input to valueAfterEquals.
		final String url = AppConfig.CommunityBindUrls.CERTIFICATE_BOUND;

		GSonRequest<ResultEntity> gsonrequest = new GSonRequest<ResultEntity>(Request.Method.POST, url,
				ResultEntity.class, callback) {
			protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

				// Created on each getParams call, so it reads the entity as it is at that moment,
				// not as it was when bindCommunityCer returned.
				RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
						request);
				Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}

		};

		// Nothing here sends it; the caller queues it and can keep this handle to cancel it.
		return gsonrequest;
	}

	/**
	 * Code binding follows the same steps as bindCommunityCer, but posts to CODE_BOUND and hands
	 * the callback a UserInfoEntity.
	 */
	public Request bindCommunityCode(final Context context, final CommunityCodeBoundRequestEntity request,
							   GSonRequest.Callback<UserInfoEntity> callback) {
		final String url = AppConfig.CommunityBindUrls.CODE_BOUND;

		GSonRequest<UserInfoEntity> gsonrequest = new GSonRequest<UserInfoEntity>(Request.Method.POST, url,
				UserInfoEntity.class, callback) {
			protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

				RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
						request);
				Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
				Log.i("Request Params", params.toString());
				return params;
			}

		};

		return gsonrequest;
	}

	/**
	 * Binding for the unowned case, using the UnOnweBindRequest entity and the UNOWNED_BIND
	 * endpoint; the reply type is UserInfoEntity.
	 */
	public Request bindUnowned(final Context context,
			final UnOnweBindRequest request, GSonRequest.Callback<UserInfoEntity> callback) {
		final String url = AppConfig.OwnerUrls.BindUrls.UNOWNED_BIND;

		GSonRequest<UserInfoEntity> gsonrequest = new GSonRequest<UserInfoEntity>(Request.Method.POST, url,
				UserInfoEntity.class, callback) {
			protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

				RequestParamsWrapper wrapper = new RequestParamsWrapper(context,
						request);
				Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url));
				Log.i("Request Params", params.toString());
				return params;
			}

		};

		return gsonrequest;
	}

	/**
	 * Uses GSonRequest's listener and error-listener constructor rather than a Callback, and its
	 * getParams returns the wrapper's map without logging it.
	 */
	public Request getBuildInfo(final Context context,
								 final PosBuildInfoRequest request, Response.Listener<PosBuildInfoResponse> listener, Response.ErrorListener errorListener) {
		final String url = AppConfig.OwnerUrls.BuildUrls.BUILD_INFO;
		Log.i("obtainBuildInfo", "obtainBuildInfo: " + url);
		GSonRequest<PosBuildInfoResponse> gsonrequest = new GSonRequest<PosBuildInfoResponse>(Request.Method.POST, url,
				PosBuildInfoResponse.class, listener, errorListener) {
			protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

				RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
				return wrapper.getRequestParams(valueAfterEquals(url));
			}
		};
		return gsonrequest;
	}

	/**
	 * Takes the same PosBuildInfoRequest entity as getBuildInfo but posts it to ROOM_INFO and
	 * expects RoomResponse.
	 */
	public Request getRoomInfo(final Context context,
						 final PosBuildInfoRequest request, Response.Listener<RoomResponse> listener, Response.ErrorListener errorListener) {

		final String url = AppConfig.OwnerUrls.BuildUrls.ROOM_INFO;
		Log.i("obtainBuildInfo", "obtainBuildInfo: " + url);
		GSonRequest<RoomResponse> gsonrequest = new GSonRequest<RoomResponse>(Request.Method.POST, url,
				RoomResponse.class, listener, errorListener) {
			protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

				RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
				return wrapper.getRequestParams(valueAfterEquals(url));
			}
		};
		return gsonrequest;
	}

	/**
	 * Owner lookup: posts a HouseIdRequest to OWNER_BY_HOUSE and delivers an OwnerResponse to the
	 * listener.
	 */
	public Request getOwnerByHouse(final Context context,
								 final HouseIdRequest request, Response.Listener<OwnerResponse> listener, Response.ErrorListener errorListener) {

		final String url = AppConfig.OwnerUrls.BuildUrls.OWNER_BY_HOUSE;
		Log.i("obtainOwnerByHouse", "obtainOwnerByHouse: " + url);
		GSonRequest<OwnerResponse> gsonrequest = new GSonRequest<OwnerResponse>(Request.Method.POST, url,
				OwnerResponse.class, listener, errorListener) {
			protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

				RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
				return wrapper.getRequestParams(valueAfterEquals(url));
			}
		};
		return gsonrequest;
	}

	/**
	 * Passes null in the response-class position where the other methods pass a class, so the
	 * callback is typed Object; the body is built the same way as in the other calls.
	 */
	public Request requestSmsBind(final Context context,
			final SmsBindRequest request, GSonRequest.Callback<Object> callback) {
		String url = AppConfig.OwnerUrls.BindUrls.SMS_BIND;

		// Final copy of url for the anonymous subclass to capture; url itself is never reassigned,
		// so on Java 8 or later it could also be captured directly.
		final String url1 = url;
		GSonRequest request1 = new GSonRequest<Object>(Request.Method.POST, url,
				null, callback) {

			@Override
			protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
				RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
				Map<String, String> params = wrapper.getRequestParams(valueAfterEquals(url1));
				Log.i("获取验证码", params.toString());
				return params;
			}

		};

		return request1;
	}
}

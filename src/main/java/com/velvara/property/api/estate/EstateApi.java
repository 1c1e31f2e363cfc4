/*
 * Request factories for the estate feature: the consultant, a comment list, posting a comment, a
 * building recommendation and user info. Every method returns an unqueued Volley POST to a URL
 * from AppConfig.ActivityUrls2 and fills the form in getParams only when Volley builds the body.
 * The three write-style calls share RidResponse as their result type, while the two reads have
 * their own entities. Nothing is shared between calls, so they can run in any order.
 */
package com.velvara.property.api.estate;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.EstateCommentListEntity;
import com.velvara.property.entities.EstateConsultantEntity;
import com.velvara.property.entities.RidResponse;
import com.velvara.property.entities.request.EstateBuildingRecommendRequestEntity;
import com.velvara.property.entities.request.EstateCommentRequestEntity;
import com.velvara.property.entities.request.EstateCommentsListRequestEntity;
import com.velvara.property.entities.request.EstateUserInfoRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class EstateApi extends BaseRequester {
	/**
	 * Takes no request entity, so the body holds only what RequestParamsWrapper derives from the
	 * context and the url value.
	 */
	public Request requestEstateConsultant(final Context context, GSonRequest.Callback<EstateConsultantEntity> callback) {
		final Class<EstateConsultantEntity> clazz = EstateConsultantEntity.class;
		// Final so the anonymous getParams can capture it; the same string is both the endpoint
		// and the valueAfterEquals argument.
		final String url = AppConfig.ActivityUrls2.consultantUrl;
		return new GSonRequest<EstateConsultantEntity>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Context-only wrapper constructor, unlike every other method in this class.
				Map<String, String> params = new RequestParamsWrapper(context).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
	}

	/**
	 * Fetches the comment list described by EstateCommentsListRequestEntity and delivers it to the
	 * callback typed as EstateCommentListEntity.
	 */
	public Request requestEstateCommentList(final Context context, final EstateCommentsListRequestEntity entity,
			GSonRequest.Callback<EstateCommentListEntity> callback) {
		final Class<EstateCommentListEntity> clazz = EstateCommentListEntity.class;
		final String url = AppConfig.ActivityUrls2.commentListUrl;
		return new GSonRequest<EstateCommentListEntity>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The entity is read when Volley builds the body, so paging fields changed before
				// dispatch are what gets sent.
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
	}

	/**
	 * Submits a comment from EstateCommentRequestEntity; the callback is typed as RidResponse, the
	 * same type the recommendation and user-info calls use.
	 */
	public Request requestEstateComment(final Context context, final EstateCommentRequestEntity entity, GSonRequest.Callback<RidResponse> callback) {
		final Class<RidResponse> clazz = RidResponse.class;
		final String url = AppConfig.ActivityUrls2.commentUrl;
		return new GSonRequest<RidResponse>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Built lazily on each body request, so the comment entity should stay unchanged
				// once the request is queued.
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
	}

	/**
	 * Sends a building recommendation built from EstateBuildingRecommendRequestEntity, with the
	 * callback typed as RidResponse.
	 */
	public Request requestBuildingRecommend(final Context context, final EstateBuildingRecommendRequestEntity entity,
			GSonRequest.Callback<RidResponse> callback) {
		final Class<RidResponse> clazz = RidResponse.class;
		final String url = AppConfig.ActivityUrls2.buildingRecommendUrl;
		return new GSonRequest<RidResponse>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Merges the context, the recommendation entity and the value from
				// valueAfterEquals(url) when Volley dispatches the request.
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
	}

	/**
	 * Posts the fields of EstateUserInfoRequestEntity to the user-info URL, with the callback also
	 * typed as RidResponse.
	 */
	public Request requestEstateUserInfo(final Context context, final EstateUserInfoRequestEntity entity, GSonRequest.Callback<RidResponse> callback) {
		final Class<RidResponse> clazz = RidResponse.class;
		final String url = AppConfig.ActivityUrls2.userInfoUrl;
		return new GSonRequest<RidResponse>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Read at dispatch time; changes made to the entity after queueing but before
				// sending are included in the form.
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
	}
}

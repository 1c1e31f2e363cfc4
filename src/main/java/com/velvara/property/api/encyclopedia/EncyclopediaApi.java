/*
 * Two request factories for encyclopedia content: one for a paged or filtered list typed as
 * EncyclopediaEntity.EncyclopediaListEntity, one for a single detail typed as
 * EncyclopediaDetailEntity. Each returns an unqueued Volley POST whose getParams merges the
 * context, the caller's entity and valueAfterEquals(url) when Volley builds the body. The two
 * share no state, so they can be called in any order.
 */
package com.velvara.property.api.encyclopedia;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.EncyclopediaDetailEntity;
import com.velvara.property.entities.EncyclopediaEntity;
import com.velvara.property.entities.request.CommunityNewDetailRequestEntity;
import com.velvara.property.entities.request.EncyclopediaListRequestEnity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class EncyclopediaApi extends BaseRequester {
	/**
	 * The result type is the nested EncyclopediaListEntity, not the outer EncyclopediaEntity, and
	 * the callback's type parameter must match it.
	 */
	public Request requestEncyclopediaList(final Context context, final EncyclopediaListRequestEnity entity,
			GSonRequest.Callback<EncyclopediaEntity.EncyclopediaListEntity> callback) {

		final Class<EncyclopediaEntity.EncyclopediaListEntity> clazz = EncyclopediaEntity.EncyclopediaListEntity.class;
		final String url = AppConfig.EncyclopediaUrls.encyclopediaListUrl;
		return new GSonRequest<EncyclopediaEntity.EncyclopediaListEntity>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Run by Volley at dispatch time, so the list entity's fields are read then, not
				// when this method returns.
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};

	}

	/**
	 * Takes a CommunityNewDetailRequestEntity as its input, not an encyclopedia-specific entity;
	 * whatever that entity holds is what selects the item.
	 */
	public Request requestEncyclopediaDetail(final Context context, final CommunityNewDetailRequestEntity entity,
			GSonRequest.Callback<EncyclopediaDetailEntity> callback) {

		final Class<EncyclopediaDetailEntity> clazz = EncyclopediaDetailEntity.class;
		// Final for capture by getParams, and reused there so the valueAfterEquals argument always
		// belongs to the detail endpoint.
		final String url = AppConfig.EncyclopediaUrls.encyclopediaDetailUrl;
		return new GSonRequest<EncyclopediaDetailEntity>(Request.Method.POST, url, clazz, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// A new wrapper is built each time Volley asks for the body, so a retried request
				// re-reads the entity.
				Map<String, String> params = new RequestParamsWrapper(context, entity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};

	}
}

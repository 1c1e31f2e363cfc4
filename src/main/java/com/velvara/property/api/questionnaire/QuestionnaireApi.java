/*
 * Builds two unsent Volley POST requests, one for the questionnaire list and one for a single
 * questionnaire's detail. Each turns its request entity and the context into form parameters
 * through RequestParamsWrapper and logs the result. Each request hands its parsed reply to the
 * callback it is given.
 */
package com.velvara.property.api.questionnaire;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.QuestionnaireDetailEntity;
import com.velvara.property.entities.QuestionnaireListEntity;
import com.velvara.property.entities.request.QuestionnaireDetailRequestEntity;
import com.velvara.property.entities.request.QuestionnaireRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class QuestionnaireApi extends BaseRequester {
	/***
	 * 问卷列表
	 * @param context
	 * @param requestEntity
	 * @param callback
	 * @return
	 */
	public Request getQuestionnaireList(final Context context, final QuestionnaireRequestEntity requestEntity, final GSonRequest.Callback<QuestionnaireListEntity.QuestionnaireListListEntity> callback) {
		final String url = AppConfig.QuestionnaireApiUrls.questionnaireListUrl;
		
		// The reply is parsed into the nested QuestionnaireListListEntity type, not into
		// QuestionnaireListEntity itself.
		GSonRequest<QuestionnaireListEntity.QuestionnaireListListEntity> request = new GSonRequest<QuestionnaireListEntity.QuestionnaireListListEntity>(Request.Method.POST, url, QuestionnaireListEntity.QuestionnaireListListEntity.class, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				
				return params;
			}
		};
		
		return request;
	}
	
	/**
	 * 问卷详情
	 * @param context
	 * @param requestEntity
	 * @param callback
	 * @return
	 */
	public Request getQuestionnaireDetail(final Context context, final QuestionnaireDetailRequestEntity requestEntity, final GSonRequest.Callback<QuestionnaireDetailEntity> callback) {
		
		final String url = AppConfig.QuestionnaireApiUrls.questionnaireDetailUrl;
		
		// The detail reply goes to a plain callback and is parsed as QuestionnaireDetailEntity.
		// Which questionnaire is fetched comes only from requestEntity.
		GSonRequest<QuestionnaireDetailEntity> request = new GSonRequest<QuestionnaireDetailEntity>(Request.Method.POST, url, QuestionnaireDetailEntity.class, callback) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
					// valueAfterEquals(url) is passed to the wrapper exactly as in the list
					// request, so both endpoints share one parameter-building path.
					Map<String,String> params = new RequestParamsWrapper<Object>(context,requestEntity).getRequestParams(valueAfterEquals(url));
				Log.d("Request Params", params.toString());
				return params;
			}
		};
		
		return request;
	}
}

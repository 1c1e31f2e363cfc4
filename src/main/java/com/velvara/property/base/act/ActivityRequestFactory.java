/*
 * Builds Volley POST requests for the activity screens: list, detail, applicant list, comment list
 * and apply/sign. Each method reads its endpoint from AppConfig.ActivityUrls2. It gives
 * GSonRequest that URL, the entity class to parse the reply into, and the listener. The request is
 * returned without being queued, so the caller must add it to a request queue. Form fields are
 * built only when Volley calls getParams, by RequestParamsWrapper from the captured Context and
 * request entity plus the part of the URL after its first '='. They are then logged at debug
 * level.
 */
package com.velvara.property.base.act;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.activities.activity.ActListActivity;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.ActApplyListEntity;
import com.velvara.property.entities.ActApplySignEntity;
import com.velvara.property.entities.ActCommentEntity;
import com.velvara.property.entities.ActDetailEntity;
import com.velvara.property.entities.ActListEntity;
import com.velvara.property.entities.request.ActApplySignRequestEntity;
import com.velvara.property.entities.request.ActDetailRequestEntity;
import com.velvara.property.entities.request.ActListRequestEntity;
import com.velvara.property.entities.request.ActPageRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

public class ActivityRequestFactory extends BaseRequester{

    /**
     * Builds the paged activity list request. The ActListActivity itself fills the listener slot,
     * so the parsed ActListListEntity goes straight to that screen.
     */
    public Request newActListRequest(final Context context, final ActListRequestEntity request, ActListActivity mListener){
        final String url = AppConfig.ActivityUrls2.listUrl;
        return new GSonRequest<ActListEntity.ActListListEntity>(Request.Method.POST,
                url,
                ActListEntity.ActListListEntity.class,
        mListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs at each getParams call, not at construction, so changes made to request
                // before Volley sends it still reach the body. valueAfterEquals turns a URL shaped
                // like base?k=v into v for the wrapper.
                Map<String, String> postParams = new RequestParamsWrapper<ActListRequestEntity>(context, request).getRequestParams(valueAfterEquals(url));
                // Logs the whole map at debug level each time the body is built.
                Log.d("Request Params",postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Unlike the list builders, this takes a typed GSonRequest.Callback, so any caller can receive
     * the ActDetailEntity.
     */
    public Request newActDetailRequest(final Context context, final ActDetailRequestEntity request,
                                  GSonRequest.Callback<ActDetailEntity> mListener){
        final String url = AppConfig.ActivityUrls2.detailUrl;
        return new GSonRequest<ActDetailEntity>(Request.Method.POST,
                url,
                ActDetailEntity.class,
                mListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams = new RequestParamsWrapper<ActDetailRequestEntity>(context, request).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params",postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Builds the applicant list for one activity. It shares ActPageRequestEntity with the comment
     * list, so the two differ only in URL, result class and listener screen.
     */
    public Request newActApplyListRequest(final Context context, final ActPageRequestEntity request, GSonRequest.Callback<ActApplyListEntity.ActApplyListListEntity> mListener){
        final String url = AppConfig.ActivityUrls2.applyListUrl;
        return new GSonRequest<ActApplyListEntity.ActApplyListListEntity>(Request.Method.POST,
                url,
                ActApplyListEntity.ActApplyListListEntity.class,
                mListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams = new RequestParamsWrapper<ActPageRequestEntity>(context, request).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params",postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Builds the comment list with the same paging entity as the applicant list, parsed into
     * ActCommentListEntity and delivered to the given callback.
     */
    public Request newActCommentListRequest(final Context context, final ActPageRequestEntity request, GSonRequest.Callback<ActCommentEntity.ActCommentListEntity> mListener){
        final String url = AppConfig.ActivityUrls2.commentListUrl;
        return new GSonRequest<ActCommentEntity.ActCommentListEntity>(Request.Method.POST,
                url,
                ActCommentEntity.ActCommentListEntity.class,
                mListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams = new RequestParamsWrapper<ActPageRequestEntity>(context, request).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params",postParams.toString());
                return postParams;
            }
        };
    }

    /**
     * Builds the apply/sign submission; the reply is parsed as ActApplySignEntity and passed to
     * the supplied callback.
     */
    public Request newActApplySignRequest(final Context context, final ActApplySignRequestEntity request,
                                  GSonRequest.Callback<ActApplySignEntity> mListener){
        final String url = AppConfig.ActivityUrls2.applySignUrl;
        return new GSonRequest<ActApplySignEntity>(Request.Method.POST,
                url,
                ActApplySignEntity.class,
                mListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postParams = new RequestParamsWrapper<ActApplySignRequestEntity>(context, request).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params",postParams.toString());
                return postParams;
            }
        };
    }
}

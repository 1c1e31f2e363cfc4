/*
 * Builds Volley POST requests for the face endpoints in AppConfig.FaceUrls, one factory method per
 * endpoint, each returning a GSonRequest that parses the reply into the given response class and
 * passes it to the caller's callback. Nothing is sent here: the caller must add the returned
 * Request to a queue, and only then does Volley call the overridden getParams to build the form
 * body. Every body comes from RequestParamsWrapper, built from the Context (and, for the save, the
 * request entity) and from valueAfterEquals of the same URL the request posts to.
 */
package com.velvara.property.f.face;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.FaceInfoResponse;
import com.velvara.property.entities.FaceNormalInfoResponse;
import com.velvara.property.entities.FaceUrlResponse;
import com.velvara.property.entities.RidResponse;
import com.velvara.property.entities.request.SaveFaceInfoRequestEntity;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

/**
 * Has no fields of its own, so each call builds an independent request and one instance can be
 * reused for any number of them.
 */
public class FaceApi extends BaseRequester {

    public Request fetchRid(final Context context, GSonRequest.Callback<RidResponse> callback) {
        final String url = AppConfig.FaceUrls.RID;
        // The anonymous subclass captures context and url so that getParams, which Volley runs
        // later while building the body, can create the parameters. The Request therefore keeps a
        // reference to the Context until Volley releases the request.
        return new GSonRequest<RidResponse>(Request.Method.POST, url, RidResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters are built inside getParams rather than in the factory method, so
                // anything read through the Context reflects the moment of dispatch. The url
                // posted to is also the one given to valueAfterEquals, which keeps body and
                // endpoint matched.
                final Map<String, String> requestParams = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", requestParams.toString());
                return requestParams;
            }
        };
    }

    /**
     * Same pattern as fetchRid; only the endpoint and the FaceUrlResponse type differ.
     */
    public Request fetchFaceUrl(final Context context, GSonRequest.Callback<FaceUrlResponse> callback) {
        final String url = AppConfig.FaceUrls.FACE_URL;
        return new GSonRequest<FaceUrlResponse>(Request.Method.POST, url, FaceUrlResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> requestParams = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", requestParams.toString());
                return requestParams;
            }
        };
    }

    /**
     * Same parameter building as fetchRid, aimed at FACE_NORMAL_INFO and parsed as
     * FaceNormalInfoResponse.
     */
    public Request fetchFaceNormalInfo(final Context context, GSonRequest.Callback<FaceNormalInfoResponse> callback) {
        final String url = AppConfig.FaceUrls.FACE_NORMAL_INFO;
        return new GSonRequest<FaceNormalInfoResponse>(Request.Method.POST, url, FaceNormalInfoResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> requestParams = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", requestParams.toString());
                return requestParams;
            }
        };
    }

    /**
     * The only method here that sends caller data; the reply is parsed into
     * BaseResponseWrapper.EmptyEntity, so the callback gets no payload beyond what that type
     * holds.
     */
    public Request saveFaceInfo(final Context context, final SaveFaceInfoRequestEntity requestEntity, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        final String url = AppConfig.FaceUrls.SAVE_FACE_INFO;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, url, BaseResponseWrapper.EmptyEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // This logs the caller's entity rather than the finished map, so the wrapper's
                // Context-derived fields do not appear in this log line.
                Log.i("Request Params", requestEntity.toString());
                // The entity is captured by reference, so changes made to it after saveFaceInfo
                // returns but before Volley builds the body end up in what is sent.
                return new RequestParamsWrapper<>(context, requestEntity).getRequestParams(valueAfterEquals(url));
            }
        };
    }

    public Request fetchFaceInfo(final Context context, GSonRequest.Callback<FaceInfoResponse> callback) {
        final String url = AppConfig.FaceUrls.FACE_INFO;
        return new GSonRequest<FaceInfoResponse>(Request.Method.POST, url, FaceInfoResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> requestParams = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", requestParams.toString());
                return requestParams;
            }
        };
    }

    /**
     * Same body and same FaceInfoResponse type as fetchFaceInfo; only the endpoint differs, so one
     * callback can serve both.
     */
    public Request fetchFaceInfoAlt(final Context context, GSonRequest.Callback<FaceInfoResponse> callback) {
        final String url = AppConfig.FaceUrls.FACE_INFO_ALT;
        return new GSonRequest<FaceInfoResponse>(Request.Method.POST, url, FaceInfoResponse.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> requestParams = new RequestParamsWrapper<>(context).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", requestParams.toString());
                return requestParams;
            }
        };
    }
}

/*
 * Builds unsent Volley POST requests for repair reports. These cover list, detail, comment and
 * submission calls on the RepairApiUrls endpoints and their counterparts on RepairThirdApiUrls.
 * There are also calls for repairs awaiting a follow-up visit and for fetching a repair number.
 * Every method follows one pattern: pick a configured URL, subclass GSonRequest with a response
 * class and the callback, and override getParams so RequestParamsWrapper builds form parameters
 * from the context plus a request entity or a small map. Nothing is sent here; the caller must add
 * the returned Request to a queue, and parameters are produced only when Volley builds the body.
 */
package com.velvara.property.api.repair;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.RepairEntity;
import com.velvara.property.entities.RepairListEntity;
import com.velvara.property.entities.RepairThirdListEntity;
import com.velvara.property.entities.RepairUnResponse;
import com.velvara.property.entities.RidResponse;
import com.velvara.property.entities.request.BaseListRequestEntity;
import com.velvara.property.entities.request.BaseSendCommentRequestEntity;
import com.velvara.property.entities.request.DeleteRequestEntity;
import com.velvara.property.entities.request.RepairAddRequestEntity;
import com.velvara.property.entities.request.RepairListRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 报事报修请求
 */
public class RepairApi extends BaseRequester {

    /**
     * 加载报修列表
     *
     * @param context
     * @param requestEntity
     * @param callback
     * @return
     */
    public Request getRepairList(final Context context, final BaseListRequestEntity requestEntity,
                                         final GSonRequest.Callback<RepairListEntity> callback) {
        final String url = AppConfig.RepairApiUrls.repairListUrl;

        // Volley calls getParams when it serializes the POST body, so requestEntity is read at
        // that moment, not when getRepairList returns.
        GSonRequest<RepairListEntity> request = new GSonRequest<RepairListEntity>(Request.Method.POST, url, RepairListEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }

    /***
     * 加载报修详情
     * @param context
     * @param rid
     * @param callback
     * @return
     */
    public Request getRepairDetail(final Context context, String rid, final GSonRequest.Callback<RepairEntity> callback) {
        final String url = AppConfig.RepairApiUrls.repairDetailUrl;
        // The map is filled here, outside the anonymous class, so the non-final rid parameter is
        // copied in and never has to be captured.
        final Map<String, String> params = new HashMap<String, String>();
        // HashMap permits null values, so a null rid is stored as a null entry rather than failing
        // here.
        params.put("rid", rid);

        GSonRequest<RepairEntity> request = new GSonRequest<RepairEntity>(Request.Method.POST, url, RepairEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The same map instance is handed to the wrapper, in place of a request entity, on
                // every getParams call, so repeated calls send the same rid.
                Map<String, String> finParams = new RequestParamsWrapper<Object>(context, params).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", finParams.toString());
                return finParams;
            }
        };

        return request;
    }

    /**
     * 提交报修评论
     *
     * @param context
     * @param requestEntity
     * @param callback
     * @return
     */
    public Request submitRepairComment(final Context context, final BaseSendCommentRequestEntity requestEntity,
                                               final GSonRequest.Callback<DeleteRequestEntity> callback) {
        final String url = AppConfig.RepairApiUrls.submitRepairCommentUrl;

        // The comment reply is parsed into DeleteRequestEntity, the same response class that
        // submitThirdRepairComment uses.
        GSonRequest<DeleteRequestEntity> mRequest = new GSonRequest<DeleteRequestEntity>(Request.Method.POST, url, DeleteRequestEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return mRequest;
    }

    /**
     * 提交报修
     *
     * @param context
     * @param requestEntity
     * @param callback
     * @return
     */
    public Request addRepair(final Context context, final RepairAddRequestEntity requestEntity,
                                     final GSonRequest.Callback<Object> callback) {
        final String url = AppConfig.RepairApiUrls.addRepairUrl;

        // Object.class is the response type, so the callback is typed to Object rather than to a
        // repair entity. addThirdRepair does the same.
        GSonRequest<Object> request = new GSonRequest<Object>(Request.Method.POST, url, Object.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }

    /**
     * 获取待回访的报修列表
     *
     * @param context
     * @param callback
     * @return
     */
    public Request getUnresponsedRepairs(final Context context, final GSonRequest.Callback<RepairUnResponse> callback) {
        // This URL comes from RepairThirdApiUrls. No request entity is sent, only what the wrapper
        // derives from the context.
        final String url = AppConfig.RepairThirdApiUrls.unresponsedRepairsUrl;

        GSonRequest<RepairUnResponse> mRequest = new GSonRequest<RepairUnResponse>(Request.Method.POST, url, RepairUnResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<Object>(context).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return mRequest;
    }

    /***
     * 加载物业公司报修详情
     * @param context
     * @param rid
     * @param estateId
     * @param callback
     * @return
     */
    public Request getRepairDetailByEstate(final Context context, String rid, String estateId, final GSonRequest.Callback<RepairEntity> callback) {
        // The estate variant also parses into RepairEntity, so both detail calls deliver the same
        // type to their callbacks.
        final String url = AppConfig.RepairThirdApiUrls.repairDetailByEstateUrl;
        // As in getRepairDetail, the parameters are assembled by hand under the literal keys rid
        // and estateid. The map is built once and reused by every getParams call.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("rid", rid);
        params.put("estateid", estateId);

        GSonRequest<RepairEntity> request = new GSonRequest<RepairEntity>(Request.Method.POST, url, RepairEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> finParams = new RequestParamsWrapper<Object>(context, params).getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", finParams.toString());
                return finParams;
            }
        };

        return request;
    }

    /**
     * 提交第三方报修回访
     * @param context
     * @param requestEntity
     * @param callback
     * @return
     */
    public Request submitThirdRepairComment(final Context context, final BaseSendCommentRequestEntity requestEntity,
                                                    final GSonRequest.Callback<DeleteRequestEntity> callback) {
        final String url = AppConfig.RepairThirdApiUrls.submitThirdRepairCommentUrl;

        // The follow-up reply is parsed into DeleteRequestEntity, matching submitRepairComment;
        // only the URL differs between the two calls.
        GSonRequest<DeleteRequestEntity> mRequest = new GSonRequest<DeleteRequestEntity>(Request.Method.POST, url, DeleteRequestEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                // This logs at info level rather than debug, unlike the earlier methods in this
                // class, which matters when filtering log output by level.
                Log.i("Request Params", params.toString());
                return params;
            }
        };

        return mRequest;
    }

    /***
     * 获取第三方物业公司的报修列表
     * @param context
     * @param requestEntity
     * @param callback
     * @return
     */
    public Request getThirdRepairList(final Context context, final RepairListRequestEntity requestEntity,
                                              final GSonRequest.Callback<RepairThirdListEntity> callback) {
        final String url = AppConfig.RepairThirdApiUrls.thirdRepairListUrl;

        // This takes a RepairListRequestEntity, while getRepairList takes a BaseListRequestEntity.
        // The reply is parsed into RepairThirdListEntity.
        GSonRequest<RepairThirdListEntity> request = new GSonRequest<RepairThirdListEntity>(Request.Method.POST, url, RepairThirdListEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }

    /**
     * 提交第三方物业公司报修
     * @param context
     * @param requestEntity
     * @param callback
     * @return
     */
    public Request addThirdRepair(final Context context, final RepairAddRequestEntity requestEntity,
                                          final GSonRequest.Callback<Object> callback) {
        final String url = AppConfig.RepairThirdApiUrls.addThirdRepairUrl;

        // The request has the same shape as addRepair, with the same RepairAddRequestEntity, but
        // it is posted to the third-party URL.
        GSonRequest<Object> request = new GSonRequest<Object>(Request.Method.POST, url, Object.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<Object>(context, requestEntity).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }

    /**
     * 获取报修单号
     * @param context
     * @param callback
     * @return
     */
    public Request getRepairRid(final Context context, final GSonRequest.Callback<RidResponse> callback) {
        final String url = AppConfig.RepairApiUrls.repairRidUrl;

        // No entity is needed to ask for a repair number; only context-derived parameters go out,
        // and the reply is parsed into RidResponse.
        GSonRequest<RidResponse> request = new GSonRequest<RidResponse>(Request.Method.POST, url, RidResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new RequestParamsWrapper<Object>(context).getRequestParams(valueAfterEquals(url));
                Log.i("Request Params", params.toString());
                return params;
            }
        };

        return request;
    }
}

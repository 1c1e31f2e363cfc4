/*
 * Builds Volley POST requests for the shop endpoints: the shop list, shop detail, purchase
 * history, order submission, comment list and comment deletion. Every method takes a URL from
 * AppConfig.ShopUrls and returns an anonymous GSonRequest that parses the reply into the named
 * entity class and passes it to the callback. The form parameters are not built when the method
 * runs. They are built in getParams, which Volley calls when it needs the POST body, and
 * RequestParamsWrapper turns the captured context and entity into the map there. Nothing here
 * queues a request, so the caller must add the returned Request to a queue.
 */
package com.velvara.property.f.shop;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.OrderEntity;
import com.velvara.property.entities.ShopCommentEntity;
import com.velvara.property.entities.ShopDetailEntity;
import com.velvara.property.entities.ShopHistoryEntity;
import com.velvara.property.entities.ShopListEntity;
import com.velvara.property.entities.request.BaseListRequestEntity;
import com.velvara.property.entities.request.BaseSendCommentRequestEntity;
import com.velvara.property.entities.request.DeleteRequestEntity;
import com.velvara.property.entities.request.RefreshRequestEntity;
import com.velvara.property.entities.request.ShopCommentRequestEntity;
import com.velvara.property.entities.request.ShopSubimitRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no state of its own and relies on BaseRequester for valueAfterEquals, so each call builds
 * an independent request and one instance can serve any number of callers.
 */
public class ShopApi extends BaseRequester {
    /**
     * The anonymous subclass captures a reference to entity, not a copy of its values, so any
     * field set on it after this call but before Volley builds the body is still posted.
     */
    public Request getShopList(final Context context, final RefreshRequestEntity entity, GSonRequest.Callback<ShopListEntity> callback) {
        final String url = AppConfig.ShopUrls.shopListUrl;
        return new GSonRequest<ShopListEntity>(Request.Method.POST, url, ShopListEntity.class,
                callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The string that valueAfterEquals derives from the URL goes to getRequestParams
                // together with the entity, so the URL affects both the target and the parameter
                // map.
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<RefreshRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                // getParams runs again on every body request, so this debug log prints the full
                // map each time.
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * This is the only method here that takes a bare id. It puts the id into a HashMap under "rid"
     * at call time, and that map is what the wrapper receives, so the posted id is fixed once this
     * method returns.
     */
    public Request getShopDetail(final Context context, final String id, GSonRequest.Callback<ShopDetailEntity>
            callback) {
        final String url = AppConfig.ShopUrls.shopDetailUrl;
        final Map<String, String> params = new HashMap<>();
        params.put("rid", id);
        return new GSonRequest<ShopDetailEntity>(Request.Method.POST, url, ShopDetailEntity.class,
                callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<Map<String, String>>(context,
                        params).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    public Request getShopHistory(final Context context, final BaseListRequestEntity entity, GSonRequest.Callback<ShopHistoryEntity>
            callback) {
        final String url = AppConfig.ShopUrls.shopHistoryUrl;
        return new GSonRequest<ShopHistoryEntity>(Request.Method.POST, url, ShopHistoryEntity.class,
                callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<BaseListRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * The callback is typed to OrderEntity because GSonRequest is told to parse the reply into
     * that class, not into the submitted ShopSubimitRequestEntity type.
     */
    public Request submitShopOrder(final Context context, final ShopSubimitRequestEntity entity, GSonRequest.Callback<OrderEntity> callback) {
        final String url = AppConfig.ShopUrls.submitShopOrderUrl;
        return new GSonRequest<OrderEntity>(Request.Method.POST, url, OrderEntity.class,
                callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<ShopSubimitRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    public Request getShopComments(final Context context, final ShopCommentRequestEntity entity, GSonRequest.Callback<ShopCommentEntity> callback) {
        final String url = AppConfig.ShopUrls.shopCommentsUrl;
        return new GSonRequest<ShopCommentEntity>(Request.Method.POST, url, ShopCommentEntity.class,
                callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                // The diamond infers ShopCommentRequestEntity from entity, which is the same
                // wrapper type the other methods spell out.
                Map<String, String> param = new RequestParamsWrapper<>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * DeleteRequestEntity is the class the reply is parsed into. The comment to remove is
     * described only by the fields of the BaseSendCommentRequestEntity passed in.
     */
    public Request deleteShopComment(final Context context, final BaseSendCommentRequestEntity entity,
                               GSonRequest.Callback<DeleteRequestEntity> callback) {
        final String url = AppConfig.ShopUrls.deleteShopCommentUrl;
        return new GSonRequest<DeleteRequestEntity>(Request.Method.POST, url, DeleteRequestEntity.class,
                callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<BaseSendCommentRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }
}

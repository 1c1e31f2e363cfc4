/*
 * Builds Volley POST requests for the points-shop endpoints, each a GSonRequest whose response is
 * parsed into the given entity class and passed to the caller's callback. Every method has the
 * same shape: take a URL from AppConfig.IntegralShopUrls, then override getParams so the form body
 * is built only when Volley asks for it. The body comes from a RequestParamsWrapper built from the
 * context and the request data, which is given the result of valueAfterEquals(url). The methods
 * only build requests and never enqueue them, so the caller must add the returned Request to a
 * queue. No state is shared between calls.
 */
package com.velvara.property.integralshop;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.IntegralShopCommentListEntity;
import com.velvara.property.entities.IntegralShopEntity;
import com.velvara.property.entities.IntegralShopListEntity;
import com.velvara.property.entities.IntegralShopTypeEntity;
import com.velvara.property.entities.OrderEntity;
import com.velvara.property.entities.request.BaseListRequestEntity;
import com.velvara.property.entities.request.BaseSendCommentRequestEntity;
import com.velvara.property.entities.request.ConfirmGetGoodsRequestEntity;
import com.velvara.property.entities.request.DeleteRequestEntity;
import com.velvara.property.entities.request.ISCommentListRequestEntity;
import com.velvara.property.entities.request.IntegralShopExChangeRequestEntity;
import com.velvara.property.entities.request.IntegralShopListRequestEntity;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分超市接口
 */
public class IntegralShopApi extends BaseRequester {

    /**
     * Filters for the list come only from the IntegralShopListRequestEntity; the response is
     * parsed as IntegralShopListEntity, the same type the paging request returns.
     */
    public Request requestIntegralShopList(final Context context,
                                            final IntegralShopListRequestEntity request,
                                            GSonRequest.Callback<IntegralShopListEntity> callback) {
        // The URL is final because the anonymous subclass reads it again in getParams, where it is
        // both the endpoint and the input to valueAfterEquals.
        final String url = AppConfig.IntegralShopUrls.INTEGRAL_SHOP_LIST;
        return new GSonRequest<IntegralShopListEntity>(
                Request.Method.POST,
                url,
                IntegralShopListEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs later, when Volley builds the body, not when this method returns,
                // so changes made to request after this call but before dispatch still reach the
                // server.
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * 请求积分超市某个商品信息
     *
     */
    public Request requestIntegralShopDetail(final Context context,
                                                               String productId,
                                                               GSonRequest.Callback<IntegralShopEntity> callback) {
        final String url = AppConfig.IntegralShopUrls.INTEGRAL_SHOP_DETAIL;
        // The product id is sent under the key "rid" through the map-based wrapper constructor
        // instead of a request entity; a null productId is put into the map as is.
        Map<String, String> params = new HashMap<>();
        params.put("rid", productId);
        return new GSonRequest<IntegralShopEntity>(
                Request.Method.POST,
                url,
                IntegralShopEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Here params still means the outer map, because the local of the same name is
                // only declared on the next line; renaming either variable changes which map gets
                // wrapped.
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, params);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * 请求积分超市相关分页
     */
    public Request requestIntegralShopPage(final Context context,
                                             final BaseListRequestEntity request,
                                             GSonRequest.Callback<IntegralShopListEntity> callback) {
        // Paging takes a BaseListRequestEntity but parses into IntegralShopListEntity, so callers
        // can handle both list and page results with one type.
        final String url = AppConfig.IntegralShopUrls.INTEGRAL_SHOP_PAGE;
        return new GSonRequest<IntegralShopListEntity>(
                Request.Method.POST,
                url,
                IntegralShopListEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * 请求兑换商品
     */
    public Request requestExchange(final Context context,
                                                               final IntegralShopExChangeRequestEntity request,
                                                               GSonRequest.Callback<OrderEntity> callback) {
        // An exchange returns an OrderEntity, so the caller gets the created order directly from
        // the exchange call.
        final String url = AppConfig.IntegralShopUrls.INTEGRAL_SHOP_EXCHANGE;
        return new GSonRequest<OrderEntity>(
                Request.Method.POST,
                url,
                OrderEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * 请求某类商品其所有评论列表
     */
    public Request requestCommentList(final Context context,
                                                         final ISCommentListRequestEntity request,
                                                         GSonRequest.Callback<IntegralShopCommentListEntity> callback) {
        // Which product the comments belong to is carried entirely by the
        // ISCommentListRequestEntity fields.
        final String url = AppConfig.IntegralShopUrls.COMMENT_LIST;
        return new GSonRequest<IntegralShopCommentListEntity>(
                Request.Method.POST,
                url,
                IntegralShopCommentListEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * 发表商品评论
     */
    public Request requestSendComment(final Context context,
                                                         final BaseSendCommentRequestEntity request,
                                                         GSonRequest.Callback<DeleteRequestEntity> callback) {
        // The reply to posting a comment is parsed as DeleteRequestEntity; whatever that type
        // holds is all the callback receives.
        final String url = AppConfig.IntegralShopUrls.SEND_COMMENT;
        return new GSonRequest<DeleteRequestEntity>(
                Request.Method.POST,
                url,
                DeleteRequestEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * 确认收货
     */
    public Request requestConfirmGetGoods(final Context context,
                                                                     final ConfirmGetGoodsRequestEntity request,
                                                                     GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        // The response carries no payload (EmptyEntity), so the callback only learns success or
        // failure.
        final String url = AppConfig.IntegralShopUrls.CONFIRM_GET_GOODS;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(
                Request.Method.POST,
                url,
                BaseResponseWrapper.EmptyEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }

    /**
     * 获取积分超市商品分类列表
     */
    public Request requestIntegralShopTypes(final Context context,
                                                                           GSonRequest.Callback<IntegralShopTypeEntity> callback) {
        // This is the only request here with no caller input beyond the context and callback.
        final String url = AppConfig.IntegralShopUrls.INTEGRAL_SHOP_TYPES;
        return new GSonRequest<IntegralShopTypeEntity>(
                Request.Method.POST,
                url,
                IntegralShopTypeEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The wrapper is built from the context alone, so the body holds only the values
                // the wrapper adds for valueAfterEquals(url).
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
    }
}

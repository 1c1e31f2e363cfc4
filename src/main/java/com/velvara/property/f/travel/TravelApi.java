/*
 * Builds Volley POST requests for the travel feature and the circle and live pages that sit under
 * it: trip lists and details, sign-up and cancellation, fee and payment steps, comments and
 * replies, orders, refunds and protocol lists. Each method takes its URL from AppConfig.TravelUrls
 * and returns an anonymous GSonRequest. Its getParams turns the captured request object and
 * context into a form map through RequestParamsWrapper, keyed by what valueAfterEquals extracts
 * from the URL. Parameters are built only when Volley asks for the body, not when the method is
 * called. Several calls give no response class, and two list calls send no caller-supplied object.
 */
package com.velvara.property.f.travel;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CircleCommentListEntity;
import com.velvara.property.entities.ContentDetailResponseEntity;
import com.velvara.property.entities.MaintenanceFeePayForResponseEntity;
import com.velvara.property.entities.RidResponse;
import com.velvara.property.entities.TravelDetailJoinResponse;
import com.velvara.property.entities.TravelDetailLiveResponse;
import com.velvara.property.entities.TravelListResponse;
import com.velvara.property.entities.TravelOrderDetailResponse;
import com.velvara.property.entities.TravelOrderListResponse;
import com.velvara.property.entities.TravelPayForResponse;
import com.velvara.property.entities.TravelProtocolListResponse;
import com.velvara.property.entities.request.CirclePraiseRequestEntity;
import com.velvara.property.entities.request.CircleSendRequestEntity;
import com.velvara.property.entities.request.CommunityNoticeListRequestEntity;
import com.velvara.property.entities.request.ConvenienceReplyRequestEntity;
import com.velvara.property.entities.request.ISCommentListRequestEntity;
import com.velvara.property.entities.request.TravelCancelJoinRequest;
import com.velvara.property.entities.request.TravelCommRequestEntity;
import com.velvara.property.entities.request.TravelJoinersMsgListRequest;
import com.velvara.property.entities.request.TravelListRequestEntity;
import com.velvara.property.entities.request.TravelOrderDetailRequestEntity;
import com.velvara.property.entities.request.TravelPayForRequestEntity;
import com.velvara.property.entities.request.TravelRefundRequestEntity;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.Map;

/**
 * Keeps no state beyond what BaseRequester provides. Each method only builds and returns a
 * request, so the order in which requests are sent is left to the code that queues them.
 */
public class TravelApi extends BaseRequester {
    /**
     * 获取旅游列表
     */
    public Request getTravelList(final Context context,
                                                          GSonRequest.Callback<TravelListResponse> callback) {
        // Takes no request object, so every call posts the same parameters except for whatever the
        // wrapper derives from context.
        final String url = AppConfig.TravelUrls.travelListUrl;
        return new GSonRequest<TravelListResponse>(Request.Method.POST, url,
                TravelListResponse.class, callback) {

            // Volley calls getParams when it builds a POST body. Overriding it here means the map
            // is computed at send time, and computed again with a fresh log line each time the
            // body is requested.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                // Null is passed as the entity. The type argument TravelListRequestEntity only
                // satisfies the generic, so the wrapper has just context and paramsUrl to build
                // from.
                Map<String, String> param = new RequestParamsWrapper<TravelListRequestEntity>(context,
                        null).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 获取旅游详情（报名）
     */
    public Request getTravelDetailJoin(final Context context, final TravelListRequestEntity entity,
                                                                GSonRequest.Callback<TravelDetailJoinResponse> callback) {
        // The sign-up detail, live detail and live comment calls all accept the same
        // TravelListRequestEntity, so one object can be handed to all three. They differ only in
        // URL and reply class.
        final String url = AppConfig.TravelUrls.travelDetailJoinUrl;
        return new GSonRequest<TravelDetailJoinResponse>(Request.Method.POST, url,
                TravelDetailJoinResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                // Only the reference is captured, so fields set after getTravelDetailJoin returns
                // but before Volley sends the request still reach the server.
                Map<String, String> param = new RequestParamsWrapper<TravelListRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 提交旅游报名信息
     */
    public Request getTravelJoiners(final Context context, final TravelJoinersMsgListRequest joinersRequest
            , GSonRequest.Callback<TravelPayForResponse> callback) {
        final String url = AppConfig.TravelUrls.travelJoinersUrl;
        return new GSonRequest<TravelPayForResponse>(Request.Method.POST, url,
                TravelPayForResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelJoinersMsgListRequest>(context,
                        joinersRequest).getRequestParams(paramsUrl);
                // Unlike the other methods, this one logs at error level under its own tag, so the
                // sign-up parameter map still appears where debug-level output is filtered out.
                Log.e("Request Params提交旅游报名信息", param.toString());
                return param;
            }
        };
    }

    /**
     * 取消旅游报名
     */
    public Request cancelTravelJoin(final Context context, final TravelCancelJoinRequest request,
                                                             GSonRequest.Callback<Object> callback) {
        final String url = AppConfig.TravelUrls.cancelTravelJoinUrl;
        // Null is passed as the response class together with an Object callback. No reply type is
        // named, so what the callback receives depends entirely on how GSonRequest treats a null
        // class.
        return new GSonRequest<Object>(Request.Method.POST, url,
                null, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelCancelJoinRequest>(context,
                        request).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 支付物管费
     */
    public Request payTravelMaintenanceFee(final Context context, final TravelPayForRequestEntity entity
            , GSonRequest.Callback<MaintenanceFeePayForResponseEntity> callback) {
        // payTravelMaintenanceFee and payTravelFee take the same TravelPayForRequestEntity and
        // parse into the same MaintenanceFeePayForResponseEntity. Only the URL differs, so the
        // endpoint alone decides which fee step is performed.
        final String url = AppConfig.TravelUrls.payTravelMaintenanceFeeUrl;
        return new GSonRequest<MaintenanceFeePayForResponseEntity>(Request.Method.POST, url,
                MaintenanceFeePayForResponseEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelPayForRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 获取支付参数
     */
    public Request payTravelFee(final Context context, final TravelPayForRequestEntity entity
            , GSonRequest.Callback<MaintenanceFeePayForResponseEntity> callback) {
        // Shares both its request and reply types with payTravelMaintenanceFee, so a change to
        // either entity class affects both calls.
        final String url = AppConfig.TravelUrls.payTravelFeeUrl;
        return new GSonRequest<MaintenanceFeePayForResponseEntity>(Request.Method.POST, url,
                MaintenanceFeePayForResponseEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelPayForRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 请求旅游支付
     */
    public Request prepareTravelPayment(final Context context, final TravelPayForRequestEntity entity
            , GSonRequest.Callback<Object> callback) {
        // Posts the same TravelPayForRequestEntity as the two fee calls but, like
        // cancelTravelJoin, names no response class.
        final String url = AppConfig.TravelUrls.prepareTravelPaymentUrl;
        return new GSonRequest<Object>(Request.Method.POST, url,
                null, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelPayForRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 获取旅游详情（直播）
     */
    public Request getTravelDetailLive(final Context context, final TravelListRequestEntity entity,
                                                                GSonRequest.Callback<TravelDetailLiveResponse> callback) {
        // Posts the same TravelListRequestEntity as getTravelDetailJoin to a different URL and
        // parses the reply as TravelDetailLiveResponse instead.
        final String url = AppConfig.TravelUrls.travelDetailLiveUrl;
        return new GSonRequest<TravelDetailLiveResponse>(Request.Method.POST, url,
                TravelDetailLiveResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelListRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 直播的公告
     */
    public Request getTravelLiveNotice(final Context context, final CommunityNoticeListRequestEntity entity,
                                 GSonRequest.Callback<TravelDetailLiveResponse> callback) {
        // The notice call posts a CommunityNoticeListRequestEntity but reuses
        // TravelDetailLiveResponse as its reply class. Any change to that class therefore changes
        // how both the live detail and its notices are parsed.
        final String url = AppConfig.TravelUrls.travelLiveNoticeUrl;
        return new GSonRequest<TravelDetailLiveResponse>(Request.Method.POST, url,
                TravelDetailLiveResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<CommunityNoticeListRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 圈子点赞
     */
    public Request praiseCircle(final Context context, final CirclePraiseRequestEntity entity, GSonRequest.Callback<Object> callback) {
        // Posts the CirclePraiseRequestEntity with a null response class, the same arrangement as
        // cancelTravelJoin and prepareTravelPayment.
        final String url = AppConfig.TravelUrls.praiseCircleUrl;
        return new GSonRequest<Object>(Request.Method.POST, url,
                null, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<CirclePraiseRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 获取圈子内容详情
     */
    public Request getContentDetail(final Context context, final ConvenienceReplyRequestEntity entity, GSonRequest.Callback<ContentDetailResponseEntity> callback) {

        // getContentDetail and sendCircleContent both parse into ContentDetailResponseEntity, so
        // sending content yields a reply of the same type as fetching a content detail.
        final String url = AppConfig.TravelUrls.contentDetailUrl;
        return new GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url,
                ContentDetailResponseEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<ConvenienceReplyRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 获取圈子评论列表
     */
    public Request getCircleCommentList(final Context context, final ISCommentListRequestEntity entity, GSonRequest.Callback<CircleCommentListEntity> callback) {

        final String url = AppConfig.TravelUrls.circleCommentListUrl;
        return new GSonRequest<CircleCommentListEntity>(Request.Method.POST, url,
                CircleCommentListEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                // This is the only method that wraps an ISCommentListRequestEntity, so every
                // posted parameter comes from that object plus context.
                Map<String, String> param = new RequestParamsWrapper<ISCommentListRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }


    /**
     * 获取直播评论列表
     */
    public Request getTravelLiveComments(final Context context, final TravelListRequestEntity entity, GSonRequest.Callback<TravelDetailLiveResponse.CommentList> callback) {

        // The reply is parsed into the nested TravelDetailLiveResponse.CommentList, so this call's
        // reply shape is tied to that nested class.
        final String url = AppConfig.TravelUrls.travelLiveCommentsUrl;
        return new GSonRequest<TravelDetailLiveResponse.CommentList>(Request.Method.POST, url,
                TravelDetailLiveResponse.CommentList.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelListRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }


    /**
     * 发送圈子内容
     */
    public Request sendCircleContent(final Context context, final CircleSendRequestEntity sendRequest, GSonRequest.Callback<ContentDetailResponseEntity> callback) {

        final String url = AppConfig.TravelUrls.sendCircleContentUrl;
        return new GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url,
                ContentDetailResponseEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                // sendRequest is captured by reference like the other entities, so content added
                // to it before Volley builds the body is included.
                Map<String, String> param = new RequestParamsWrapper<CircleSendRequestEntity>(context,
                        sendRequest).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 旅游评论
     */
    public Request commentTravel(final Context context, final TravelCommRequestEntity commentRequest, GSonRequest.Callback<Object> callback) {

        final String url = AppConfig.TravelUrls.commentTravelUrl;
        // The response class is null, like the other calls whose reply carries nothing to read.
        return new GSonRequest<Object>(Request.Method.POST, url,
                null, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelCommRequestEntity>(context,
                        commentRequest).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 旅游回复
     */
    public Request replyTravel(final Context context, final TravelCommRequestEntity commentRequest, GSonRequest.Callback<Object> callback) {

        // replyTravel takes the same TravelCommRequestEntity as commentTravel and differs only in
        // URL, so that one class carries the fields for both a comment and a reply.
        final String url = AppConfig.TravelUrls.replyTravelUrl;
        return new GSonRequest<Object>(Request.Method.POST, url,
                null, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelCommRequestEntity>(context,
                        commentRequest).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 获取旅游订单列表
     */
    public Request getTravelOrderList(final Context context,
                                                          GSonRequest.Callback<TravelOrderListResponse> callback) {
        // Like getTravelList, this accepts no request object and gives the wrapper null, so the
        // posted order-list parameters come only from context and paramsUrl.
        final String url = AppConfig.TravelUrls.travelOrderListUrl;
        return new GSonRequest<TravelOrderListResponse>(Request.Method.POST, url,
                TravelOrderListResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelListRequestEntity>(context,
                        null).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 获取旅游订单详情
     */
    public Request getTravelOrderDetail(final Context context, final TravelOrderDetailRequestEntity entity,
                                                                GSonRequest.Callback<TravelOrderDetailResponse> callback) {
        // This is the only call using TravelOrderDetailRequestEntity, so the order to look up is
        // identified solely by that object's fields.
        final String url = AppConfig.TravelUrls.travelOrderDetailUrl;
        return new GSonRequest<TravelOrderDetailResponse>(Request.Method.POST, url,
                TravelOrderDetailResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelOrderDetailRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }


    /**
     * 旅游订单退款
     */
    public Request refundTravelOrder(final Context context, final TravelRefundRequestEntity entity,
                                                              GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        // A refund reply is parsed into the named class BaseResponseWrapper.EmptyEntity, unlike
        // the null response class used by the cancel, praise and comment calls.
        final String url = AppConfig.TravelUrls.refundTravelOrderUrl;
        return new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, url,
                BaseResponseWrapper.EmptyEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<TravelRefundRequestEntity>(context,
                        entity).getRequestParams(paramsUrl);
                Log.d("Request Params", param.toString());
                return param;
            }
        };
    }

    /**
     * 获取旅游协议列表
     */
    public Request getTravelProtocolList(final Context context, final RidResponse rid, GSonRequest.Callback<TravelProtocolListResponse> callback) {
        // The RidResponse passed in is the object the wrapper turns into parameters, so its fields
        // become the posted form body.
        final String url = AppConfig.TravelUrls.travelProtocolListUrl;
        return new GSonRequest<TravelProtocolListResponse>(Request.Method.POST, url,
                TravelProtocolListResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String paramsUrl = valueAfterEquals(url);
                Map<String, String> param = new RequestParamsWrapper<RidResponse>(context,
                        rid).getRequestParams(paramsUrl);
                // Logs at info level, where most other calls here log at debug level.
                Log.i("Request Params", param.toString());
                return param;
            }
        };
    }
}

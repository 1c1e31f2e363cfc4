package com.velvara.property.common;

/**
 * The order being paid through WeChat, kept until the pay result comes back, and the limit of the
 * forms that attach photos.
 */
public class OrderInfo {
    /**
     * Photos a ticket may carry.
     */
    public static final int MAX_PHOTO_COUNT = 3;

    private static String orderId;
    private static String orderNo;
    private static String paySource;
    private static String orderAct;

    public static void setOrderId(String orderId) {
        OrderInfo.orderId = orderId;
    }

    public static void setOrderNo(String orderNo) {
        OrderInfo.orderNo = orderNo;
    }

    public static void setPaySource(String paySource) {
        OrderInfo.paySource = paySource;
    }

    public static void setOrderAct(String orderAct) {
        OrderInfo.orderAct = orderAct;
    }
}

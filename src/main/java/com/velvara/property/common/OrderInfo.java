package com.velvara.property.common;

/** The order being paid through WeChat, kept until the pay result comes back. */
public class OrderInfo {
    private static String orderId;
    private static String orderNo;
    private static String paySource;

    public static void setOrderId(String orderId) {
        OrderInfo.orderId = orderId;
    }

    public static void setOrderNo(String orderNo) {
        OrderInfo.orderNo = orderNo;
    }

    public static void setPaySource(String paySource) {
        OrderInfo.paySource = paySource;
    }
}

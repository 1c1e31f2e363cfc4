package com.icbc.paysdk.payment;

import com.icbc.paysdk.model.OrderInfo;
import com.icbc.paysdk.model.PayRequest;

/**
 * Holds the one current order and pay request. The pay screen's opener fills them before opening it.
 */
public class PayDataProvider {
    private static PayDataProvider instance;
    private final OrderInfo orderInfo = new OrderInfo();
    private final PayRequest payRequest = new PayRequest();

    private PayDataProvider() {}

    public static PayDataProvider getInstance() {
        if (instance == null) {
            instance = new PayDataProvider();
        }
        return instance;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public PayRequest getPayRequest() {
        return payRequest;
    }
}

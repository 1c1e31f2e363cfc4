package com.icbc.paysdk.b;

import android.util.Log;

import com.icbc.paysdk.a.PayConfig;
import com.icbc.paysdk.model.PayRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a pay request to the gateway's EBiz servlet as a form.
 */
public class HttpRequester {

    /**
     * The gateway's body, or null on any failure.
     */
    public byte[] request(PayRequest request) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("orderId", request.getOrderId());
        form.put("amount", request.getAmount());
        form.put("payType", request.getPayType());
        try {
            return new HttpsClient().post(new PayConfig().ebizUrl, form);
        } catch (Exception e) {
            Log.e(PayConfig.paySdkName, "pay request failed", e);
            return null;
        }
    }
}

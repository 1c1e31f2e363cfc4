package com.velvara.property.entities;

/** The market pay reply for Alipay: {"status":true,"data":{"payUrl":<order string>}}. */
public class MarketPayResultResponse {
    private boolean status;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String payUrl;

        public String getPayUrl() {
            return payUrl;
        }
    }
}

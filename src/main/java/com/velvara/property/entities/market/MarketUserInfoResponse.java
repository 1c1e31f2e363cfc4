package com.velvara.property.entities.market;

/** The market (shop) user after market login. */
public class MarketUserInfoResponse {

    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "MarketUserInfoResponse{id=" + id + "}";
    }
}

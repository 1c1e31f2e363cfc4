package com.velvara.property.entities;

/** The order an exchange or shop purchase made (IntegralShopApi, ShopApi); integralnum is the user's points left. */
public class OrderEntity {
    private String integralnum;

    public String getIntegralnum() {
        return integralnum;
    }
}

package com.velvara.property.entities.request;

/** A points-shop exchange of the product with this rid (IntegralShopApi). */
public class IntegralShopExChangeRequestEntity {

    private String rid;

    public IntegralShopExChangeRequestEntity(String rid) {
        this.rid = rid;
    }
}

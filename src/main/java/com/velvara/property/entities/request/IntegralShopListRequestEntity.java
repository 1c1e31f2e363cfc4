package com.velvara.property.entities.request;

/** The first page of a points-shop product type (IntegralShopApi). */
public class IntegralShopListRequestEntity {

    private String typeid;
    private String size;

    public IntegralShopListRequestEntity(String typeid, String size) {
        this.typeid = typeid;
        this.size = size;
    }
}

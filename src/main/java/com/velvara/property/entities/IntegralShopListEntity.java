package com.velvara.property.entities;

import java.util.List;

/** A page of points-shop products (IntegralShopApi). */
public class IntegralShopListEntity {
    private List<IntegralShopEntity> list;

    public List<IntegralShopEntity> getList() {
        return list;
    }
}

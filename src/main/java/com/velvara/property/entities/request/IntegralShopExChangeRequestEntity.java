package com.velvara.property.entities.request;

/** A points-shop exchange (IntegralShopApi). */
public class IntegralShopExChangeRequestEntity {
}

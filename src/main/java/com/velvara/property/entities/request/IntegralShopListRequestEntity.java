package com.velvara.property.entities.request;

/** A page of points-shop products (IntegralShopApi). */
public class IntegralShopListRequestEntity {
}

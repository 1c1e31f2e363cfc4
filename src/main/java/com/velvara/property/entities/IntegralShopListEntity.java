package com.velvara.property.entities;

/** A page of points-shop products (IntegralShopApi). */
public class IntegralShopListEntity {
}

package com.velvara.property.entities;

/** The points-shop product types (IntegralShopApi). */
public class IntegralShopTypeEntity {
}

package com.velvara.property.entities;

/** One shop product (ShopApi). */
public class ShopDetailEntity {
}

package com.velvara.property.entities;

/** A page of shop products (ShopApi). */
public class ShopListEntity {
}

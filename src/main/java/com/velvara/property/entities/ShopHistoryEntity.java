package com.velvara.property.entities;

/** The user's shop purchases (ShopApi). */
public class ShopHistoryEntity {
}

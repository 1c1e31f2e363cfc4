package com.velvara.property.entities;

/** The order an exchange or shop purchase made (IntegralShopApi, ShopApi). */
public class OrderEntity {
}

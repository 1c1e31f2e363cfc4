package com.velvara.property.entities.request;

/** A shop order to submit (ShopApi). */
public class ShopSubimitRequestEntity {
}

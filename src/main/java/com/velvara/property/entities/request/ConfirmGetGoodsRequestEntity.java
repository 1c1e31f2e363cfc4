package com.velvara.property.entities.request;

/** Which points-shop order was received (IntegralShopApi). */
public class ConfirmGetGoodsRequestEntity {
}

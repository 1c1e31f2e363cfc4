package com.velvara.property.entities.request;

/** Which shop comments to list (ShopApi). */
public class ShopCommentRequestEntity {
}

package com.velvara.property.entities.request;

/** Which tour order to refund (TravelApi). */
public class TravelRefundRequestEntity {
}

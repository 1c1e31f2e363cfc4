package com.velvara.property.entities.request;

/** Which tour order to show (TravelApi). */
public class TravelOrderDetailRequestEntity {
}
